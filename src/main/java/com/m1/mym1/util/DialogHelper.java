package com.m1.mym1.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.webkit.GeolocationPermissions;

import androidx.viewpager.widget.ViewPager;

import com.m1.mym1.R;
import com.m1.mym1.bean.CatalogueRewardDetails;
import com.m1.mym1.ui.ActivitySafeDialog;

import java.util.ArrayList;
import java.util.List;

import app.adapters.DialogCallback;
import app.adapters.PromoPagerAdapter;

/**
 * Builds the app's composite dialogs.
 */
public class DialogHelper {

    private DialogHelper() {
    }

    /**
     * The reward promotions popup: the items page through a ViewPager (with the promotion page the
     * adapter adds); the view button dismisses and confirms, the close button and back cancel.
     * The caller shows the dialog.
     */
    public static ActivitySafeDialog createPromoDialog(Activity activity, List<CatalogueRewardDetails> items,
                                                       DialogCallback callback) {
        ActivitySafeDialog dialog = new ActivitySafeDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_special_promo);

        ViewPager pager = dialog.findViewById(R.id.vp_promo);
        // The adapter inserts its promotion page into the list it is given, so it gets a copy.
        pager.setAdapter(new PromoPagerAdapter(activity, new ArrayList<>(items)));

        dialog.findViewById(R.id.btn_promo_view).setOnClickListener(new DismissClickListener2(dialog, callback));
        dialog.findViewById(R.id.btn_promo_close).setOnClickListener(new CancelClickListener(dialog));
        dialog.setOnCancelListener(new DialogCancelListener(callback));
        return dialog;
    }

    /**
     * Asks the user whether a web page's origin may use the location. The answer is not
     * remembered.
     */
    public static void askLocation(Context context, final String origin, final GeolocationPermissions.Callback callback) {
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.web_location_prompt, origin))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }
}
