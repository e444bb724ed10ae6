/*
 * Confirm button handler for EligibleIdDialogFragment. It maps the checked radio button's view id
 * back to a service id through idMap, saves that id as the selected service, tells the callback,
 * then closes the dialog.
 */
package com.m1.mym1.ui;

import android.view.View;

import com.m1.mym1.R;
import com.m1.mym1.util.CommonUtil;

class ConfirmClickListener2 implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        int id = fragment.radioGroup.getCheckedRadioButtonId();
        // RadioGroup reports -1 when nothing is checked; the dialog then stays open and shows a
        // toast.
        if(id == -1) {
            CommonUtil.showToastWithDuration(fragment.getContext(), fragment.getString(R.string.error_eligible_id), 8L);
        }
        else{
            String targetId = fragment.idMap.get(id);
            AppSession.getInstance().saveSelectedServiceId(targetId);
            if(fragment.callback != null) fragment.callback.onEligibleIdSelected(targetId);
            fragment.getDialog().dismiss();
        }
    }

    final EligibleIdDialogFragment fragment;

    ConfirmClickListener2(EligibleIdDialogFragment fragment) {
        this.fragment = fragment;
    }
}
