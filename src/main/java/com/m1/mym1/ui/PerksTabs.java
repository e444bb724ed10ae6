/*
 * Supplies the perks tab fragments and their localized titles as two parallel arrays: index i of
 * getPerkClasses pairs with index i of getPerkTitles, so the two lists must be edited together.
 */
package com.m1.mym1.ui;

import app.fragment.FonePerksFragment;
import app.fragment.PerksFragment;
import app.fragment.PromoFragment;

import com.m1.mym1.R;
import com.m1.mym1.activity.M1Application;

public class PerksTabs {
	public static Class[] getPerkClasses() {
		return new Class[] {
			FonePerksFragment.class, 
			PerksFragment.class, 
			PromoFragment.class
		};
	}

	public static String[] getPerkTitles() {
		return new String[] {
			M1Application.getAppContext().getString(R.string.foneperks), 
			M1Application.getAppContext().getString(R.string.funperks),
			M1Application.getAppContext().getString(R.string.promotion)
		};
	}
}
