/*
 * Touch handler that empties the email field of an EBillSubscriptionFragment when a touch is
 * released over the field's right compound drawable, and consumes only that release.
 */
package app.fragment;

import android.view.MotionEvent;
import android.view.View;

class ClearTextTouchListener implements View.OnTouchListener {

 final EBillSubscriptionFragment fragment;

    ClearTextTouchListener(EBillSubscriptionFragment ment) {
        this.fragment = ment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Index 2 of getCompoundDrawables() is the right-hand drawable, in left, top, right,
        // bottom order.
        final int DRAWABLE_RIGHT = 2;

        // Clears the field when the touch is released on the right compound drawable
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (event.getRawX() >= (fragment.emailField.getRight() - fragment.emailField.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                fragment.emailField.setText("");
                return true;
            }
        }
        return false;
    }
}
