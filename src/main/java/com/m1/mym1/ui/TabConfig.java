/*
 * Defines the five main tabs in one ordered list, and every getter walks that list, so titles,
 * icons and classes share the same indexes. Icons are stored as theme attribute ids and passed to
 * AppTheme.resolveThemeResources with the caller's Context; titles come from context.getString.
 * getTabClass and indexOfTabClass convert between a tab position and its fragment class.
 */
package com.m1.mym1.ui;

import android.content.Context;

import app.fragment.AccountFragment;
import app.fragment.BaseFragment;
import app.fragment.BillFragment;
import app.fragment.MoreFragment;
import app.fragment.RoamingFragment;
import app.fragment.UsageFragment;

import com.m1.mym1.R;
import com.m1.mym1.util.AppTheme;

import java.util.Arrays;
import java.util.List;

public class TabConfig {

	/**
	 * A fixed-size list from Arrays.asList; its order sets the tab positions used by every method
	 * here.
	 */
	private static final List<TabItem> tabs;

	static {
		// The tab titles, unselected icons and selected icons in the same order
		tabs = Arrays.asList(//
				TabItem.of(AccountFragment.class, R.string.account, R.attr.iconAccountUnselected,
						R.attr.iconAccount),
				TabItem.of(UsageFragment.class, R.string.usages, R.attr.iconUsageUnselected,
						R.attr.iconUsage),
				TabItem.of(RoamingFragment.class, R.string.roaming,
						R.attr.iconRoamingUnselected,
						R.attr.iconRoaming),
				TabItem.of(BillFragment.class, R.string.bill, R.attr.iconBillUnselected,
						R.attr.iconBill),
				TabItem.of(MoreFragment.class, R.string.more, R.attr.iconMoreUnselected,
						R.attr.iconMore)
		);
	}

	public static int[] getSelectedIcons(Context context) {
		int[] resources = new int[tabs.size()];
		for (int i = 0; i < tabs.size(); i++) {
			resources[i] = tabs.get(i).selectedIconAttr;
		}
		// The call's return value is not used, and the same array is returned afterwards, so
		// callers get whatever resolveThemeResources writes into it.
		AppTheme.resolveThemeResources(context, resources);
		return resources;
	}

	public static int[] getUnselectedIcons(Context context) {
		int[] resources = new int[tabs.size()];
		for (int i = 0; i < tabs.size(); i++) {
			resources[i] = tabs.get(i).unselectedIconAttr;
		}
		AppTheme.resolveThemeResources(context, resources);
		return resources;
	}

	public static String[] getTitles(Context context) {
		String[] titles = new String[tabs.size()];
		for (int i = 0; i < tabs.size(); i++) {
			titles[i] = context.getString(tabs.get(i).titleResId);
		}
		return titles;
	}

	public static Class<? extends BaseFragment> getTabClass(int index) {
		// Valid indexes run from 0 to 4; any other value makes List.get throw
		// IndexOutOfBoundsException.
		return tabs.get(index).tabClass;
	}

	public static int indexOfTabClass(Class<? extends BaseFragment> tab) {
		for (int i = 0; i < tabs.size(); i++) {
			// Matches the exact class with equals, so UsageFragment.class gives 1, while a
			// subclass of a tab class or any unlisted class gives -1.
			if (tabs.get(i).tabClass.equals(tab)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A plain holder for one tab's class, title string id and two icon attribute ids, built only
	 * through of().
	 */
	private static class TabItem {
		private Class<? extends BaseFragment> tabClass;
		private int titleResId;
		private int unselectedIconAttr;
		private int selectedIconAttr;

		private static TabItem of(Class<? extends BaseFragment> tabClass, int titleResId, int unselectedIconAttr, int selectedIconAttr) {
			TabItem item = new TabItem();
			item.tabClass = tabClass;
			item.titleResId = titleResId;
			item.unselectedIconAttr = unselectedIconAttr;
			item.selectedIconAttr = selectedIconAttr;
			return item;
		}
	}


}
