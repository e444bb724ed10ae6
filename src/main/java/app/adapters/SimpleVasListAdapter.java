/*
 * Shows services one per row, with the group name as the header and icons and a description chosen
 * by subscription state. If a selection listener is set before binding, tapping a row's container
 * passes that row's Vas to onVasSelected through SimpleVasClickListener.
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

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter to manage the display of service information. It functions like VasListAdapter.
 */

public class SimpleVasListAdapter extends RecyclerView.Adapter<SimpleVasListAdapter.SimpleVasViewHolder> {
    public List<Vas> vases;
    /**
     * SimpleVasClickListener reads this field. Rows bound while it is null get no new click
     * listener, so a reused holder keeps any listener it was given before.
     */
    public OnSimpleVasSelectedListener selectionListener;

    public SimpleVasListAdapter(List<Vas> vases) {
        this.vases = new ArrayList<>(vases);
    }

    public static class SimpleVasViewHolder extends RecyclerView.ViewHolder {
        /**
         * addIcon (vas_list_item_add) and iconAdd (icon_add) are separate views, and binding
         * always shows one and hides the other.
         */
        ImageView arrowIcon, addIcon;
        ImageView iconAdd;
        TextView headerText;
        TextView descriptionText;
        RelativeLayout childContainer;

        public SimpleVasViewHolder(View itemView) {
            super(itemView);
            arrowIcon = (ImageView) itemView.findViewById(R.id.vas_list_item_arrow);
            addIcon = (ImageView) itemView.findViewById(R.id.vas_list_item_add);
            iconAdd = (ImageView) itemView.findViewById(R.id.icon_add);
            headerText = (TextView) itemView.findViewById(R.id.vas_list_item_header);
            childContainer = (RelativeLayout) itemView.findViewById(R.id.childContainer);
            descriptionText = (TextView) itemView.findViewById(R.id.vas_list_item_description);
        }

    }

    public void setSelectionListener(OnSimpleVasSelectedListener selectionListener) {
        this.selectionListener = selectionListener;
    }


    @Override
    public void onBindViewHolder(SimpleVasViewHolder holder, int position) {
        Vas vas = vases.get(position);
        holder.headerText.setText(vas.groupName);
        if (selectionListener != null) {
            holder.childContainer.setOnClickListener(new SimpleVasClickListener(this, vas));
        }
        // An unsubscribed item shows only the add icon and no description. A subscribed one shows
        // iconAdd and the arrow instead.
        if (!vas.isSubscribed) {
            holder.iconAdd.setVisibility(View.GONE);
            holder.arrowIcon.setVisibility(View.GONE);
            holder.addIcon.setVisibility(View.VISIBLE);
            holder.descriptionText.setVisibility(View.GONE);
        } else {
            holder.iconAdd.setVisibility(View.VISIBLE);
            holder.arrowIcon.setVisibility(View.VISIBLE);
            holder.addIcon.setVisibility(View.GONE);
            // When the group and the service share a name, shortDesc is shown, or the description
            // is hidden if shortDesc is null or empty. Otherwise the service name becomes the
            // description, so group "A" with vasName "A Plus" shows "A Plus" under "A". A null
            // groupName throws here.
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
    }

    @Override
    public SimpleVasViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vas_list_item, parent, false);
        return new SimpleVasViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return vases.size();
    }

    public interface OnSimpleVasSelectedListener {
        void onVasSelected(Vas vas);
    }
}
