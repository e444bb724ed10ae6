/*
 * Gson TypeToken subclass that captures List<RewardItem> as a generic type while holding the given
 * FonePerksFragment.
 */
package app.fragment;

import com.google.gson.reflect.TypeToken;

import com.m1.mym1.bean.RewardItem;

import java.util.List;

class RewardListLoader extends TypeToken<List<RewardItem>> {
    final FonePerksFragment parent;

    RewardListLoader(FonePerksFragment fonePerksFragment) {
        super();
        parent = fonePerksFragment;
    }
}
