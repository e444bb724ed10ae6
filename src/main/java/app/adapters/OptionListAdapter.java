/*
 * Lists service options where subscribed items show a fixed label row and unsubscribed ones show a
 * radio button, with one selection kept across the list. The adapter is the change listener of
 * every radio. When a button becomes checked, it finds the row through the given RecyclerView,
 * unchecks the previous row if it is on screen, stores the new position and reports it to the
 * ItemChildClickListener. Binding restores each radio's state from selectedPosition.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ItemChildClickListener;

import com.m1.mym1.R;
import com.m1.mym1.bean.Vas;

import java.util.ArrayList;
import java.util.List;

public class OptionListAdapter extends RecyclerView.Adapter<OptionListAdapter.OptionViewHolder> implements CompoundButton.OnCheckedChangeListener {

    private String selectedVasId;
    public List<Vas> vases;
    /**
     * -1 equals RecyclerView.NO_POSITION, meaning nothing is chosen yet. It is public, so callers
     * can read or preset the selection, and binding checks the radio whose position matches.
     */
    public int selectedPosition = -1;
    /**
     * Used to map a toggled button back to its holder and to reach the previously checked row, so
     * it must be the RecyclerView this adapter is attached to.
     */
    private RecyclerView recyclerView;
    private ItemChildClickListener itemSelectionListener;

    public OptionListAdapter(List<Vas> vases, RecyclerView recyclerView, String selectedVasId) {
        this.vases = new ArrayList<>(vases);
        this.recyclerView = recyclerView;
        this.selectedVasId = selectedVasId;
    }

    static class OptionViewHolder extends RecyclerView.ViewHolder {
        private RadioButton radioButton;
        private TextView valueLabel;
        private TextView subscribeLabel;
        private RelativeLayout subscribeRow;
        private LinearLayout optionContainer;
        /**
         * Holds the id of the bound item so onViewRecycled can compare it with the id given to the
         * constructor.
         */
        private String vasId;

        private OptionViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.option_radio_button);
            valueLabel = itemView.findViewById(R.id.txtValueLabel);
            subscribeLabel = itemView.findViewById(R.id.subscribe_label);
            subscribeRow = itemView.findViewById(R.id.subsribe_row);
            optionContainer = itemView.findViewById(R.id.optionContainer);
        }
    }

    public void setItemSelectionListener(ItemChildClickListener listener) {
        this.itemSelectionListener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // findContainingViewHolder gives null when the button isn't inside a row of this
            // RecyclerView, and the event is then ignored.
            RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(buttonView);

            if (holder != null) {
                int curPosition = holder.getAdapterPosition();

                // Checking the already selected row again does nothing, so the listener isn't told
                // twice about one selection.
                if (selectedPosition != curPosition) {
                    if (selectedPosition != RecyclerView.NO_POSITION) {
                        // This gives null for an off-screen row, which is then drawn unchecked
                        // when bound again because selectedPosition no longer matches it.
                        // Unchecking a visible row calls onCheckedChanged with false, which the
                        // isChecked test ignores.
                        RecyclerView.ViewHolder checkedHolder = recyclerView.findViewHolderForAdapterPosition(selectedPosition);

                        if (checkedHolder instanceof OptionViewHolder) {
                            ((OptionViewHolder) checkedHolder).radioButton.setChecked(false);
                        }
                    }
                    // the actual selected item
                    selectedPosition = curPosition;
                    // Passes the adapter and the button's view id so the receiver can tell which
                    // child of which list was used.
                    if (itemSelectionListener != null)
                        itemSelectionListener.onItemChildClick(selectedPosition, this, buttonView.getId());
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        Vas vas = vases.get(position);
        holder.vasId = vas.vasId;
        // Subscribed options get the label row and no radio, so they can't become the selection.
        if (vas.isSubscribed) {
            holder.subscribeRow.setVisibility(View.VISIBLE);
            holder.radioButton.setVisibility(View.GONE);
            holder.subscribeLabel.setText(vas.vasName);
        } else {
            holder.subscribeRow.setVisibility(View.GONE);
            holder.radioButton.setVisibility(View.VISIBLE);
            holder.radioButton.setText(vas.vasName);
            // Rebind the checked state without reporting it as a user change.
            holder.radioButton.setOnCheckedChangeListener(null);
            holder.radioButton.setChecked(position == selectedPosition);
            // Changes detected by the CompoundButton will be passed here.
            holder.radioButton.setOnCheckedChangeListener(this);
        }
        // The option value is shown for both subscribed and unsubscribed items.
        holder.valueLabel.setText(vas.option);
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vas_option_item, parent, false);
        return new OptionViewHolder(v);
    }

    @Override
    public void onViewRecycled(OptionViewHolder holder) {
        super.onViewRecycled(holder);
        // When the recycled row holds the item whose id was passed to the constructor, a click is
        // simulated on its radio. An unchecked radio becomes checked, and that reaches
        // onCheckedChanged through the listener set at bind.
        if (holder.vasId.equals(selectedVasId)) {
            holder.radioButton.performClick();
        }
    }

    @Override
    public int getItemCount() {
        return vases.size();
    }
}
