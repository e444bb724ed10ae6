package app.adapters;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.m1.mym1.R;
import com.m1.mym1.bean.M1Service;
import com.m1.mym1.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits service names inline. Each row's text watcher writes edits straight back into the copied
 * services list.
 */
public class ServiceEditAdapter extends RecyclerView.Adapter<ServiceEditAdapter.ServiceViewHolder> {

    public List<M1Service> services;
    private int layoutId;
    private View.OnClickListener clickListener;
    private RecyclerView recyclerView;

    public ServiceEditAdapter(RecyclerView recyclerView, List<M1Service> services, int layoutId) {
        this.recyclerView = recyclerView;
        this.services = new ArrayList<>(services);
        this.layoutId = layoutId;
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder holder, int position) {
        M1Service service = services.get(position);

        // Set before setText, because setText fires the watcher and it must write into the entry
        // for this position.
        holder.nameWatcher.setPosition(position);
        holder.idView.setText(service.id);
        holder.nameInput.setText(service.name);

        // The clear button shows only for a non-empty name.
        if (service.name != null && service.name.length() > 0) {
            holder.clearButton.setVisibility(View.VISIBLE);
        } else {
            holder.clearButton.setVisibility(View.GONE);
        }

        holder.clearButton.setOnClickListener(new ClearTextListener(ServiceEditAdapter.this, holder));
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(this.layoutId, parent, false);
        v.setOnClickListener(clickListener);
        return(new ServiceViewHolder(v, new ServiceNameWatcher()));
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    /**
     * One watcher per holder, added once in the holder constructor and pointed at a new position
     * on each bind. This way recycled rows write to the item they currently show.
     */
    private class ServiceNameWatcher implements TextWatcher {

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Runs for programmatic setText as well as typing, so binding a row also writes its
            // name back.
            services.get(position).name = charSequence.toString();
            ServiceEditAdapter.ServiceViewHolder holder = (ServiceEditAdapter.ServiceViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                if (holder.nameInput.getText().length() > 0) {
                    holder.clearButton.setVisibility(View.VISIBLE);
                } else {
                    holder.clearButton.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    public class ServiceViewHolder extends RecyclerView.ViewHolder {

        public Button clearButton;
        public TextView idView;
        public EditText nameInput;
        ServiceNameWatcher nameWatcher;

        ServiceViewHolder(View itemView, ServiceNameWatcher nameWatcher) {
            super(itemView);
            clearButton = itemView.findViewById(R.id.clear_text);
            idView = itemView.findViewById(R.id.service_id);
            nameInput = itemView.findViewById(R.id.service_name);
            this.nameWatcher = nameWatcher;
            nameInput.addTextChangedListener(nameWatcher);
            // Input passes through createAlphanumericFilter and is capped at 20 characters.
            nameInput.setFilters(new InputFilter[] {CommonUtil.createAlphanumericFilter(), new InputFilter.LengthFilter(20)});
        }
    }
}
