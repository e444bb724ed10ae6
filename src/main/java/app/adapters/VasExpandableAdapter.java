/*
 * Backs an ExpandableListView of categories, each expanding into the VasGroup list stored in
 * childrenMap under its catId. Both view methods reuse convertView when given and otherwise
 * inflate their layout. Group headers get a font loaded from assets, an expand or collapse icon by
 * state, and zero margins for the first category. Child rows show the group name, its short
 * description and an add icon. Ids are positions, so they aren't stable.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m1.mym1.R;
import com.m1.mym1.bean.Category;
import com.m1.mym1.bean.VasGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VasExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<Category> categories;
    private HashMap<String, List<VasGroup>> childrenMap;

    public VasExpandableAdapter(Context context, List<Category> categories, HashMap<String, List<VasGroup>> childrenMap) {
        this.context = context;
        this.categories = new ArrayList<>(categories);
        // Both copies are shallow: the child lists inside the map are still shared with the
        // caller.
        this.childrenMap = new HashMap<>(childrenMap);
    }

    @Override
    public int getGroupCount() { return categories.size(); }

    @Override
    public int getChildrenCount(int groupPos) {
        // Every category's catId needs a list in the map, because a missing key gives null and
        // this call throws.
        return childrenMap.get(categories.get(groupPos).catId).size();
    }

    @Override
    public Category getGroup(int groupPos) { return categories.get(groupPos); }

    @Override
    public Object getChild(int groupPos, int childPos) {
        return childrenMap.get(categories.get(groupPos).catId).get(childPos);
    }

    /**
     * Positions serve as ids, which matches hasStableIds returning false.
     */
    @Override
    public long getGroupId(int groupPos) { return groupPos; }

    @Override
    public long getChildId(int groupPos, int childPos) { return childPos ; }

    @Override
    public boolean hasStableIds() { return false; }

    @Override
    public View getGroupView(int groupPos, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = getGroup(groupPos).catName;
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With no parent given, the root layout params in the file aren't applied. Params set
            // below replace them where needed.
            convertView = inflater.inflate(R.layout.vas_list_group, null);
        }

        TextView lblListHeader = (TextView) convertView.findViewById(R.id.vas_list_group_header);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.vas_list_group_button);
        // The typeface is read from the asset file on every call to getGroupView.
        Typeface fontRegular = Typeface.createFromAsset(context.getAssets(), "fonts/dinpro_bold.ttf");

        lblListHeader.setTypeface(fontRegular);
        lblListHeader.setText(headerTitle);

        // These params fill the width, wrap the height and have no margins, and only the first
        // header receives them.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout groupHeader = (RelativeLayout) convertView.findViewById(R.id.group_header);
        //Remove margin for the first category
        if(groupPos == 0) {
            params.setMargins(0, 0, 0, 0);
            groupHeader.setLayoutParams(params);
        }

        // The icon shows the action available: an expanded group shows the collapse icon, and a
        // collapsed group shows the expand icon.
        if (isExpanded)
            imageView.setImageResource(R.drawable.icon_accordion_collapse);
        else
            imageView.setImageResource(R.drawable.icon_accordion_expand);

        return convertView;
    }

    @Override
    public View getChildView(int groupPos, int childPos, boolean isLastChild, View convertView, ViewGroup parent) {

        // getChild returns Object, so the result is cast back to the VasGroup stored in the map.
        final VasGroup child = (VasGroup) getChild(groupPos, childPos);
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.vas_list_item1, null);
        }

        TextView premiumLabel = (TextView) convertView.findViewById(R.id.vas_list_item_header);
        TextView premiumText = (TextView) convertView.findViewById(R.id.vas_list_item_description);
        ImageView premiumImage = (ImageView) convertView.findViewById(R.id.vas_list_item_image);

        premiumLabel.setText(child.groupName);
        premiumText.setText(child.shortDesc);

        premiumImage.setImageResource(R.drawable.icon_add);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Every child except the last gets full-width params with no margins. The last child's
        // container keeps the params already on its view.
        if(!isLastChild) {
            RelativeLayout childContainer = (RelativeLayout) convertView.findViewById(R.id.childContainer);
            params.setMargins(0, 0, 0, 0);
            childContainer.setLayoutParams(params);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Every child row is selectable, so child clicks reach the list's child click handling.
        return true;
    }

}
