/*
 * Click handler that ends the PDF screen, returning result code 401 with an "action" extra of
 * "apply" to the caller.
 */
package com.m1.mym1.activity;

import android.content.Intent;
import android.view.View;

class PdfApplyClickListener implements View.OnClickListener{
    final PdfActivity activity;

    PdfApplyClickListener(PdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        data.putExtra("action", "apply");
        activity.setResult(401, data);
        activity.finish();
    }
}
