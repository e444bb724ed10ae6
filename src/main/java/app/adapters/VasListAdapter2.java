/*
 * Shows one group's Vas options as radio buttons with a single choice. The constructor stores a
 * new VasGroup built from the given group; binding checks only the row whose Vas is the selected
 * one and records that row's button. VasRadioClickListener updates selectedButton and selectedVas
 * on each click and then calls the listener.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.m1.mym1.R;
import com.m1.mym1.bean.Vas;
import com.m1.mym1.bean.VasGroup;

public class VasListAdapter2 extends RecyclerView.Adapter<VasListAdapter2.VasViewHolder> {
    public interface VasSelectionListener {
        public void onVasSelected(Vas selectedVas);
    }

    public VasGroup group;
    VasSelectionListener listener;

    /**
     * The button showing the selected Vas, set by VasRadioClickListener and on bind; null before
     * the first click.
     */
    RadioButton selectedButton;

    /**
     * The last clicked Vas; null before the first click.
     */
    Vas selectedVas;

    public VasListAdapter2(VasGroup group, VasSelectionListener listener) {
        // The adapter keeps its own VasGroup instance built from the argument, not the caller's
        // object.
        this.group = new VasGroup(group);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(VasViewHolder holder, int position) {
        Vas vas = group.vases.get(position);
        holder.radioButton.setText(vas.vasName);
        // Comparison is by object identity, and every other row is explicitly unchecked, so a
        // recycled button never keeps a stale check. Tracking the selected Vas rather than only a
        // button keeps the right row checked after scrolling reuses buttons.
        holder.radioButton.setChecked(vas == selectedVas);
        if (vas == selectedVas) {
            selectedButton = holder.radioButton;
        }
        // A new listener per bind ties the reused button to this position's Vas.
        holder.radioButton.setOnClickListener(new VasRadioClickListener(this, vas));
    }

    @Override
    public VasViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_dp_subs_vas_item, parent, false);
        VasViewHolder holder = new VasViewHolder(v);
        return holder;
    }

    @Override
    public int getItemCount() {
        return group.vases.size();
    }

    public class VasViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        public VasViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.subscribe_radio_btn);
        }
    }
}
