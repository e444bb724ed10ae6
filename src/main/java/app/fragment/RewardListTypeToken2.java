/*
 * Gson type token that captures List<RewardItem>, so PromoFragment can turn the cached JSON array
 * into reward objects.
 */
package app.fragment;

import com.google.gson.reflect.TypeToken;

import com.m1.mym1.bean.RewardItem;

import java.util.List;

class RewardListTypeToken2 extends TypeToken<List<RewardItem>> {

    final PromoFragment outer;

    RewardListTypeToken2(PromoFragment frag) {
        this.outer = frag;
    }

}
