/*
 * Saves the landing page choice made in LandingPageFragment and returns to the previous screen.
 */
package app.fragment;

import android.view.View;

import com.m1.mym1.R;
import com.m1.mym1.util.cache.SharedPreferenceStore;

class LandingPageSaveListener implements View.OnClickListener {

    final LandingPageFragment owner;

    LandingPageSaveListener(LandingPageFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        // Maps the checked button to its index; for example, bill gives 3. With nothing checked
        // the index stays -1, which is stored as it is and restores as no selection.
        int id = owner.radioGroup.getCheckedRadioButtonId();
        int index = -1;
        switch(id){
            case R.id.accountBtn:
                index=0;
                break;
            case R.id.usageBtn:
                index=1;
                break;
            case R.id.roamingBtn:
                index=2;
                break;
            case R.id.billBtn:
                index=3;
                break;
            default:
                break;
        }
        SharedPreferenceStore.getInstance().putInt("landing_page_index",index);
        owner.getActivity().onBackPressed();
    }
}
