package app.fragment;

import c.e.c.c.a_2;

import com.m1.mym1.bean.RewardItem;

import java.util.List;

/**
 * Holds the FonePerksFragment it was built for; nothing more is defined here.
 */
class RewardListLoader extends a_2<List<RewardItem>> {
    final FonePerksFragment parent;

    RewardListLoader(FonePerksFragment fonePerksFragment) {
        super();
        parent = fonePerksFragment;
    }
}
