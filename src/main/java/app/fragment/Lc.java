/*
 * Handles a child tap in VasFragment's expandable list: the group position picks a category, its
 * catId picks a list of VAS groups, and the child position picks the group that becomes
 * uiController's selection before VasDetailFragment opens. Returns true to mark the click handled.
 */
package app.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import com.m1.mym1.bean.Category;
import com.m1.mym1.bean.VasGroup;

import java.util.List;

class Lc implements ExpandableListView.OnChildClickListener {
    final VasFragment fragment;

    Lc(VasFragment vasFragment) {
        this.fragment = vasFragment;

    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        VasGroup vasGroup = (VasGroup) ((List) fragment.vasGroupsByCatId.get(((Category) fragment.categories.get(groupPosition)).catId)).get(childPosition);
        fragment.uiController.setVasGroup(vasGroup);
        fragment.startFragmentByClass(VasDetailFragment.class, null, VasDetailFragment.class.getName());
        return true;
    }
}
