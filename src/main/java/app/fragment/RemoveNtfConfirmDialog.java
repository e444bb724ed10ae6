/*
 * Confirmation dialog for removing all notifications, built as an AlertDialog around a custom
 * layout with a title, a message, a cancel button and a confirm button. Both buttons route to
 * onClick: cancel only dismisses, while confirm first calls the ConfirmListener registered with
 * setListener, if there is one, and then dismisses.
 */
package app.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.m1.mym1.R;

public class RemoveNtfConfirmDialog extends DialogFragment implements OnClickListener {

    private ConfirmListener listener;

    /**
     * Without a listener, confirming just closes the dialog.
     */
    private void notifyConfirm() {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public interface ConfirmListener {
        public void onConfirm();
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {

        // Clicks from any other view id match no case and do nothing.
        switch (v.getId()) {

            case R.id.popup_cancel: {
                dismiss();
                break;
            }

            case R.id.popup_confirm: {
                notifyConfirm();
                dismiss();
                break;
            }

        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        // The builder needs a host activity, so a detached fragment fails here with an explicit
        // NullPointerException.
        if (activity == null) {
            throw new NullPointerException("Unable to create an alert dialog in RemoveNtfDialogFragment as" +
                    "FragmentActivity is null.");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Inflate and set the layout for the dialog
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.popup_remove_ntf_confirmation, null);
        // bindViews wires both buttons to this fragment before the view is set on the builder.
        bindViews(view);
        builder.setView(view);
        return builder.create();
    }

    /**
     * Title and message come from fixed string resources, so the layout's own text is replaced
     * each time the dialog is created.
     */
    private void bindViews(View view) {
        Button cancelButton = (Button) view.findViewById(R.id.popup_cancel);
        cancelButton.setOnClickListener(this);
        Button confirmButton = (Button) view.findViewById(R.id.popup_confirm);
        confirmButton.setOnClickListener(this);
        TextView title = (TextView) view.findViewById(R.id.popup_title);
        title.setText(R.string.remove_all_ntf_confirmation_popup_title);
        TextView message = (TextView) view.findViewById(R.id.popup_msg);
        message.setText(R.string.remove_all_ntf_confirmation_popup_msg);
    }

}
