package com.m1.mym1.activity;

import app.adapters.ServiceSelectAdapter;

/**
 * Stores the selected value in its {@link com.m1.mym1.activity.SelectLineActivity}
 * and enables the apply button.
 */
class SelectLineCallback implements ServiceSelectAdapter.OnServiceSelectedListener {
    final SelectLineActivity activity;

    SelectLineCallback(SelectLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceSelected(String secondary_value) {
        // The value is stored before apply is enabled. Apply stays disabled until a line has been
        // picked.
        activity.selectedValue = secondary_value;
        activity.applyButton.setEnabled(true);
    }
}
