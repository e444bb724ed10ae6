/*
 * Shows one list made of two parts: every Vas first, then every VasGroup, with positions past the
 * Vas count mapped into the groups list. Both kinds share one row layout and one view type, and
 * binding sets icons and description by kind and subscription state. A VasActionListener set
 * before binding gets onVasClicked or onGroupClicked through VasOptionClickListener and
 * VasGroupClickListener. clearAll empties both parts and redraws.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.m1.mym1.R;
import com.m1.mym1.bean.Vas;
import com.m1.mym1.bean.VasGroup;

import java.util.ArrayList;
import java.util.List;

public class VasListAdapter extends RecyclerView.Adapter<VasListAdapter.VasViewHolder> {

    private List<Vas> vases;

    private List<VasGroup> groups;

    /**
     * Package-private so the click listener classes can call it. Rows bound while it is null get
     * no new click listener.
     */
    VasActionListener listener;

    /**
     * Both lists are copied, so clearAll empties only these copies and never the caller's lists.
     */
    public VasListAdapter(List<Vas> vases, List<VasGroup> vasGroups) {
        this.vases = new ArrayList<>(vases);
        this.groups = new ArrayList<>(vasGroups);
    }

    public static class VasViewHolder extends RecyclerView.ViewHolder {

        private ImageView arrowIcon, addIcon;
        private TextView headerText;
        private TextView descriptionText;
        private ImageView iconAdd;
        private RelativeLayout childContainer;

        public VasViewHolder(View itemView) {
            super(itemView);
            arrowIcon = (ImageView) itemView.findViewById(R.id.vas_list_item_arrow);
            addIcon = (ImageView) itemView.findViewById(R.id.vas_list_item_add);
            headerText = (TextView) itemView.findViewById(R.id.vas_list_item_header);
            descriptionText = (TextView) itemView.findViewById(R.id.vas_list_item_description);
            iconAdd = (ImageView) itemView.findViewById(R.id.icon_add);
            childContainer = (RelativeLayout) itemView.findViewById(R.id.childContainer);
        }

    }

    /**
     * Clear any content in the list.
     */
    public void clearAll() {
        if (vases != null) {
            vases.clear();
        }

        if (groups != null) {
            groups.clear();
        }

        // Tells the RecyclerView to drop its rows, since getItemCount is now 0.
        notifyDataSetChanged();
    }


    /**
     * Set a listener to receive click events.
     */
    public void setActionListener(VasActionListener listener) {
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(VasViewHolder holder, int position) {
        // Groups and vases will be concatenated into one location within this Adapter. Conditionals check to see which of these
        // this Holder will contain.
        int vasSize = vases != null ? vases.size() : 0;

        // If this holder is contains vases, then populate it with a Vas
        if (position < vasSize && vases != null) {
            // With 3 vases and 2 groups, positions 0 to 2 bind vases and positions 3 and 4 bind
            // groups 0 and 1, and getItemCount returns 5.
            Vas vas = vases.get(position);

            // Set the click listener
            if (listener != null) {
                holder.childContainer.setOnClickListener(new VasOptionClickListener(this, vas));
            }

            // Set text strings
            holder.headerText.setText(vas.groupName);

            // Unlike a subscribed item, an unsubscribed one always shows shortDesc along with the
            // add icon.
            if (!vas.isSubscribed) {
                holder.iconAdd.setVisibility(View.GONE);
                holder.arrowIcon.setVisibility(View.GONE);
                holder.addIcon.setVisibility(View.VISIBLE);
                holder.descriptionText.setVisibility(View.VISIBLE);
                holder.descriptionText.setText(vas.shortDesc);
            } else {
                holder.iconAdd.setVisibility(View.VISIBLE);
                holder.arrowIcon.setVisibility(View.VISIBLE);
                holder.addIcon.setVisibility(View.GONE);

                // When the group and service names match, the description is shortDesc, or hidden
                // if that is null or empty. Otherwise the service name is shown, which tells apart
                // services inside one group.
                if (vas.groupName.equals(vas.vasName)) {
                    if (vas.shortDesc != null && !vas.shortDesc.isEmpty()) {
                        holder.descriptionText.setVisibility(View.VISIBLE);
                        holder.descriptionText.setText(vas.shortDesc);
                    } else {
                        holder.descriptionText.setVisibility(View.GONE);
                    }
                } else {
                    holder.descriptionText.setVisibility(View.VISIBLE);
                    holder.descriptionText.setText(vas.vasName);
                }
            }

        } else {
            // Otherwise, this Holder is a VasGroup
            VasGroup group = groups.get(position - vasSize);
            // Groups always look like unsubscribed items: the add icon and their short
            // description.
            holder.headerText.setText(group.groupName);

            // Set click listener
            if (listener != null) {
                holder.childContainer.setOnClickListener(new VasGroupClickListener(this, group));
            }

            holder.descriptionText.setVisibility(View.VISIBLE);
            holder.descriptionText.setText(group.shortDesc);

            holder.iconAdd.setVisibility(View.GONE);
            holder.arrowIcon.setVisibility(View.GONE);
            holder.addIcon.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public VasViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vas_list_item, parent, false);
        return new VasViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0, so the total is the plain sum of both sizes.
        int groupSize = groups != null ? groups.size() : 0;
        int vasSize = vases != null ? vases.size() : 0;
        return groupSize + vasSize;
    }

    /**
     * An interface to manage actions related to a Vas.
     */
    public interface VasActionListener {
        void onGroupClicked(VasGroup group);
        void onVasClicked(Vas vas);
    }
}
