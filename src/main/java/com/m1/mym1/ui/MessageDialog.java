/*
 * Non-cancelable dialog built from a single inflated layout. Its optional rows, texts and buttons
 * are revealed through chained setters that return the dialog. Views are looked up once during
 * construction, so setters work before show; onCreate then installs that same content view.
 * Setting terms text disables the confirm button until the checkbox is ticked, which onClick
 * routes through updateConfirmState. Button taps go to DialogButtonListener callbacks via
 * ConfirmClickListener and DismissClickListener, and nothing here dismisses the dialog afterwards.
 */
package com.m1.mym1.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m1.mym1.R;
import com.m1.mym1.util.CommonUtil;

public class MessageDialog extends Dialog implements View.OnClickListener{

    private View contentView;

    private Button confirmButton;
    private Button dismissButton;
    private CheckBox checkBox;

    private TextView titleText;
    private TextView messageText;
    private TextView idText;
    private TextView reminderView;
    private TextView confirmText;

    private RelativeLayout tncRow;
    private TextView tncText;

    private boolean emailRequired = false;
    private RelativeLayout emailRow;
    private EditText emailInput;

    private RelativeLayout mobileRow;
    private EditText mobileInput;

    public MessageDialog(Context context) {
        super(context);

        initViews();
    }

    /**
     * Only toggles visibility of the mobile row; the typed value is read later with getMobile.
     */
    public MessageDialog setMobileRequired(boolean flag){
        if(flag){
            mobileRow.setVisibility(View.VISIBLE);
        }else{
            mobileRow.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Returns the input exactly as typed, with no trimming or validation here.
     */
    public String getMobile(){
        return  mobileInput.getText().toString();
    }

    /**
     * Besides toggling the email row, this records the flag in emailRequired.
     */
    public MessageDialog setEmailRequired(boolean flag){
        emailRequired = flag;
        if(flag){
            emailRow.setVisibility(View.VISIBLE);
        }else{
            emailRow.setVisibility(View.GONE);
        }
        return this;
    }

    public String getEmail(){
        return  emailInput.getText().toString();
    }

    public void setEmail(String email){
        emailInput.setText(email);
    }

    public void setMobile(String mobile){
        mobileInput.setText(mobile);
    }

    private void initViews() {
        LayoutInflater layoutInflater =(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the dialog window is not set up yet; onCreate attaches
        // this view with setContentView.
        contentView = layoutInflater.inflate(R.layout.mss_popup_msg, null,false);

        emailRequired = false;

        messageText = (TextView) contentView.findViewById(R.id.mss_popup_msg);
        confirmButton = (Button) contentView.findViewById(R.id.popup_confirm);
        dismissButton = (Button) contentView.findViewById(R.id.popup_dismiss);
        checkBox = (CheckBox) contentView.findViewById(R.id.popup_chkbox);
        titleText = (TextView) contentView.findViewById(R.id.mss_popup_title);
        reminderView = (TextView) contentView.findViewById(R.id.reminderText);
        tncRow = (RelativeLayout) contentView.findViewById(R.id.popup_tnc_row);
        tncText = (TextView) contentView.findViewById(R.id.popup_tnc_text1);
        idText = (TextView) contentView.findViewById(R.id.mss_popup_id);
        confirmText = (TextView) contentView.findViewById(R.id.confirmText);

        emailRow = (RelativeLayout) contentView.findViewById(R.id.popup_emailrequired_row);
        emailInput  = (EditText) contentView.findViewById(R.id.required_email);

        // The dialog itself handles checkbox clicks so that the terms tick can gate the confirm
        // button.
        checkBox.setOnClickListener(this);

        mobileRow = (RelativeLayout) contentView.findViewById(R.id.popup_mobilerequired_row);
        mobileInput  = (EditText) contentView.findViewById(R.id.required_mobile);

        // Dialogs start non-cancelable, so back presses and outside taps do nothing until
        // setDismissible(true) is called.
        setCancelable(false);
    }

    /**
     * Setting the text also makes the button visible, even when no listener is attached.
     */
    public MessageDialog setConfirmButtonText(String text) {
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText(text);
        return this;
    }

    /**
     * A null listener still shows the button but leaves any earlier click listener in place.
     */
    public MessageDialog setConfirmListener(DialogButtonListener listener) {
        confirmButton.setVisibility(View.VISIBLE);
        if (listener != null) {
            confirmButton.setOnClickListener(new ConfirmClickListener(this, listener));
        }
        return this;
    }

    public MessageDialog setDismissListener(DialogButtonListener listener) {
        dismissButton.setVisibility(View.VISIBLE);
        if (listener != null) {
            dismissButton.setOnClickListener(new DismissClickListener(this, listener));
        }
        return this;
    }

    /**
     * The anchor, offsets and alignment are ignored; the dialog is simply shown at its default
     * window position.
     */
    @Deprecated
    public void showAt(View anchor, int xOffset, int yOffset, int align) {
        super.show();
    }

    public MessageDialog setDismissible(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public MessageDialog setTitle(String title) {
        titleText.setText(title);
        return this;
    }

    /**
     * Unlike setIdText and setTncText, the message passes through CommonUtil.fromHtmlSafe before
     * it is displayed.
     */
    public MessageDialog setMessage(String text) {

        if (messageText != null) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(CommonUtil.fromHtmlSafe(text));
        }
        return this;
    }

    /**
     * The CharSequence is set as given, so any styled spans survive without HTML conversion.
     */
    public MessageDialog setIdText(CharSequence text) {

        if (idText != null) {
            idText.setVisibility(View.VISIBLE);
            idText.setText(text);
        }
        return this;
    }

    public MessageDialog setConfirmText(String text) {

        if (confirmText != null) {
            confirmText.setVisibility(View.VISIBLE);
            confirmText.setText(CommonUtil.fromHtmlSafe(text));
        }
        return this;
    }

    public MessageDialog setReminderText(String text) {

        if (reminderView != null) {
            reminderView.setVisibility(View.VISIBLE);
            reminderView.setText(CommonUtil.fromHtmlSafe(text));
        }
        return this;
    }

    /**
     * Disables confirm until the checkbox is ticked; updateConfirmState re-enables it on each
     * checkbox click.
     */
    public MessageDialog setTncText(String text) {

        if (tncRow != null) {
            tncRow.setVisibility(View.VISIBLE);
            tncText.setText(text);
            confirmButton.setEnabled(false);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.popup_chkbox) {
            updateConfirmState();
        }
    }

    /**
     * Enables confirm exactly when the checkbox is checked. Host code can call this after calling
     * setChecked directly, because setChecked does not fire the click listener.
     */
    public void updateConfirmState() {
        if (confirmButton != null) {
            boolean enable = checkBox.isChecked();
            confirmButton.setEnabled(enable);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView or the platform throws; without it
        // the default dialog title bar would appear.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
    }

    public interface DialogButtonListener {
        /**
         * Receives the dialog that owns the tapped button; the callback decides whether to dismiss
         * it.
         */
        void onButtonClick(Dialog dialog);
    }
}
