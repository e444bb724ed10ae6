/*
 * Toolbar layout with a title and either a left button, a close button or neither, chosen by
 * setButtonPosition. Taps on either button reach one stored listener, set by the overridden
 * setOnClickListener. That listener receives the toolbar itself rather than the tapped button, so
 * the view argument does not tell the two buttons apart.
 */
package com.m1.mym1.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m1.mym1.R;
import com.m1.mym1.util.AppTheme;

public class SubToolbar extends RelativeLayout implements View.OnClickListener {
    public ImageButton leftButton;
    public RelativeLayout headerLayout;
    public TextView titleText;
    public RelativeLayout rootLayout;
    public ImageButton closeButton;
    /**
     * Must be set through setOnClickListener before either button is tapped, since onClick calls
     * it without a null check.
     */
    private OnClickListener clickListener;

    public SubToolbar(Context context) {
        super(context);
        initViews(context);
    }

    public SubToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the XML inflation constructor applies the saved theme before inflating; the other
        // two use the context as it stands.
        AppTheme.applyThemeFromPrefs(context);
        initViews(context);
    }

    public SubToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        rootLayout = (RelativeLayout) View.inflate(context, R.layout.customized_toolbar_subcontent, this);
        leftButton = (ImageButton) findViewById(R.id.sub_toolbar_but);
        titleText = (TextView) findViewById(R.id.sub_toolbar_tvTitle);
        headerLayout = (RelativeLayout) findViewById(R.id.sub_toolbar_rl_header);
        closeButton = (ImageButton) findViewById(R.id.sub_toolbar_close);
        // Defaults to LEFT, so a fresh toolbar shows the left button and hides the close button.
        setButtonPosition(ButtonPosition.LEFT);
        leftButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * RIGHT and NONE also disable the root layout, while LEFT enables it.
     */
    public void setButtonPosition(ButtonPosition pos) {
        switch (pos) {
            case LEFT:
                leftButton.setVisibility(VISIBLE);
                closeButton.setVisibility(GONE);
                rootLayout.setEnabled(true);
                break;
            case RIGHT:
                leftButton.setVisibility(GONE);
                closeButton.setVisibility(VISIBLE);
                rootLayout.setEnabled(false);
                break;
            case NONE:
            default:
                leftButton.setVisibility(GONE);
                closeButton.setVisibility(GONE);
                rootLayout.setEnabled(false);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        clickListener.onClick(this);
    }

    /**
     * Resource id overload; the string is resolved through TextView.setText(int).
     */
    public void setText(int rid) {
        titleText.setText(rid);
    }

    public void setText(CharSequence tvTitle) {
        titleText.setText(tvTitle);
    }

    public enum ButtonPosition {
        LEFT, RIGHT, NONE
    }

    /**
     * Because super is not called, the listener is never attached to the toolbar view itself, so
     * taps on the toolbar body do not reach it; only the two buttons forward to it.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }
}
