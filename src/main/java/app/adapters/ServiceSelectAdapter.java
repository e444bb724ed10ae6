package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.m1.mym1.R;
import com.m1.mym1.bean.M1Service;
import com.m1.mym1.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice list of services shown as radio buttons. The selection is tracked through the
 * adapter's selectedButton field, not per item.
 */
public class ServiceSelectAdapter extends RecyclerView.Adapter<ServiceSelectAdapter.RadioViewHolder> {

    public interface OnServiceSelectedListener {
        void onServiceSelected(String serviceId);
    }

    private List<M1Service> services;
    OnServiceSelectedListener listener;
    /**
     * The button currently showing the selection; null when no bound row shows it.
     */
    RadioButton selectedButton;
    private String selectedServiceId;

    public ServiceSelectAdapter(List<M1Service> services, OnServiceSelectedListener listener) {
        this.services = new ArrayList<>(services);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RadioViewHolder holder, int position) {
        // The formatted number is both shown and passed to the listener, so callers receive the
        // formatted form, not the raw id.
        if (holder.radioButton == selectedButton) {
            selectedServiceId = selectedButton.getText().toString();
            selectedButton = null;
        }
        String serviceId = CommonUtil.formatPhoneNumber(services.get(position).id);
        holder.radioButton.setText(serviceId);
        boolean selected = selectedButton == null && serviceId.equals(selectedServiceId);
        holder.radioButton.setChecked(selected);
        if (selected) {
            selectedButton = holder.radioButton;
        }
        holder.radioButton.setOnClickListener(new ServiceSelectListener(ServiceSelectAdapter.this, serviceId, holder));
    }

    @Override
    public RadioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_select_line_item, parent, false);
        return new RadioViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    public class RadioViewHolder extends RecyclerView.ViewHolder {

        RadioButton radioButton;

        public RadioViewHolder(View v) {
            super(v);

            radioButton = v.findViewById(R.id.select_line_radio_btn);
        }
    }
}
