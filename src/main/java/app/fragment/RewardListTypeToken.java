package app.fragment;

import com.google.gson.reflect.TypeToken;

import com.m1.mym1.bean.RewardItem;

import java.util.List;

/**
 * Captures the generic type List&lt;RewardItem&gt; for JSON parsing.
 */
class RewardListTypeToken extends TypeToken<List<RewardItem>> {

    final PerksFragment perksFragment;

    /**
     * Gson reads the List<RewardItem> element type from this subclass's generic superclass at
     * runtime.
     */
    RewardListTypeToken(PerksFragment perksFragment) {
        this.perksFragment = perksFragment;
    }
}
