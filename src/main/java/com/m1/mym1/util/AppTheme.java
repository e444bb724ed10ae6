/*
 * Maps each selectable app theme to a style resource and applies it to a Context. The active theme
 * lives in CacheManager: selectFromService writes it, and applyThemeFromPrefs and the resolve
 * helpers read it back. Lookups by name or style id fall back to DEFAULT instead of returning
 * null. The resolve helpers read attributes from the cached theme's style, not from whatever theme
 * the Context currently carries.
 */
package com.m1.mym1.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

import com.m1.mym1.R;
import com.m1.mym1.bean.M1Service;
import com.m1.mym1.util.cache.CacheManager;

public enum AppTheme {
    DEFAULT(R.style.AppTheme),
    ELECTABUZZ(R.style.Theme_ELECTABUZZ);

    private int styleRes;

    AppTheme(int styleRes) {
        this.styleRes = styleRes;
    }

    /**
     * The cached theme, not the Context's own theme, decides which style the resolve methods read
     * from.
     */
    private static int getCurrentStyleRes() {
        return CacheManager.getInstance().getAppTheme().getStyleRes();
    }

    public static void applyDefaultTheme(Context context) {
        AppTheme.DEFAULT.applyTheme(context);
    }

    public int getStyleRes() {
        return styleRes;
    }

    public void applyTheme(Context context) {
        context.setTheme(styleRes);
    }

    /**
     * Returns AppTheme enum for the given style res id or DEFAULT.
     */
    public static AppTheme fromStyleRes(int styleRes) {
        // An unknown id, such as 0, matches no constant and yields DEFAULT rather than null.
        for (AppTheme theme : values()) {
            if (theme.styleRes == styleRes) {
                return theme;
            }
        }
        return DEFAULT;
    }

    public static void applyThemeFromPrefs(Context Context) {
        AppTheme appTheme = CacheManager.getInstance().getAppTheme();
        appTheme.applyTheme(Context);
    }

    /**
     * Returns AppTheme enum for the given theme name or DEFAULT.
     */
    public static AppTheme fromName(String name) {
        for (AppTheme theme : values()) {
            // name() matching is case-sensitive, so "electabuzz" or a null name both fall through
            // to DEFAULT.
            if (theme.name().equals(name)) {
                return theme;
            }
        }
        return DEFAULT;
    }

    public static int resolveThemeResource(Context context, int attribute) {
        TypedArray array = context.getTheme().obtainStyledAttributes(getCurrentStyleRes(), new int[]{attribute});
        // If the style does not define the attribute, the attribute id itself comes back as the
        // fallback value.
        int drawableRes = array.getResourceId(0, attribute);
        // Recycling hands the TypedArray back to the framework, so the value must be read before
        // this call.
        array.recycle();
        return drawableRes;
    }

    public static AppTheme selectFromService(Context context, M1Service service) {
        AppTheme theme = AppTheme.fromName(service.theme);
        // Saving the choice before setting it keeps later getCurrentStyleRes calls in step with
        // the theme just applied.
        CacheManager.getInstance().setAppTheme(theme);
        context.setTheme(theme.getStyleRes());
        return theme;
    }

    public static int[] resolveThemeResources(Context context, int[] attributes) {
        // Overwrites the caller's array in place and returns that same array, so each attribute id
        // becomes its resolved resource id.
        for (int i = 0; i < attributes.length; i++) {
            int attribute = attributes[i];
            TypedArray array = context.getTheme().obtainStyledAttributes(getCurrentStyleRes(), new int[]{attribute});
            int drawableRes = array.getResourceId(0, attribute);
            attributes[i] = drawableRes;
            array.recycle();
        }
        return attributes;
    }


    public static int resolveThemeAttribute(Context context, int resId) {
        TypedValue typedvalueattr = new TypedValue();
        // With resolveRefs true, references are followed to the final value, and data then holds a
        // color or dimension int rather than a resource id.
        context.getTheme().resolveAttribute(resId, typedvalueattr, true);
        return typedvalueattr.data;
    }
}
