/*
 * Shows services with a radio button, a name and an id. The row whose id matches selectedId,
 * ignoring case, is checked and drawn in the theme accent color, and the others are unchecked and
 * dark gray. Clicks on the radio or on the text container go through ServiceCheckListener or
 * ServiceRowListener, which pass the row position to OnServiceSelectedListener. The adapter never
 * changes selectedId itself, so the receiver must set it and refresh the list to move the check.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.m1.mym1.R;
import com.m1.mym1.bean.M1Service;
import com.m1.mym1.util.AppTheme;
import com.m1.mym1.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.ServiceViewHolder> {
    public List<M1Service> services;
    public String selectedId;
    /**
     * Package-private so the row click listeners can reach it. It must be set before any click,
     * because those listeners call it directly.
     */
    OnServiceSelectedListener selectionListener;
    public Context context;

    public ServiceListAdapter(Context context, List<M1Service> services) {
        this.services = new ArrayList<>(services);
        this.context = context;
    }

    public class ServiceViewHolder extends RecyclerView.ViewHolder {
        RadioButton checkBox;
        TextView idText;
        TextView nameText;
        RelativeLayout rowContainer;

        ServiceViewHolder(View view) {
            super(view);
            checkBox = (RadioButton) view.findViewById(R.id.service_listing_chkbox);
            idText =  (TextView) view.findViewById(R.id.service_listing_text);
            nameText =  (TextView) view.findViewById(R.id.service_listing_name);
            rowContainer = (RelativeLayout) view.findViewById(R.id.service_listing_text_container);

        }
    }


    @Override
    public void onBindViewHolder(ServiceViewHolder holder, int position) {
        M1Service service = services.get(position);

        // With a name, the name is the main text and the id is shown beneath it. Without one, the
        // id takes the name's place and the id line is hidden.
        if (!CommonUtil.isBlank(service.name)) {
            holder.nameText.setText(service.name);
            holder.idText.setText(service.id);
            holder.idText.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setText(service.id);
            holder.idText.setVisibility(View.GONE);
        }

        // Each bind attaches new listeners that carry this position, replacing those left on the
        // holder from an earlier row.
        holder.checkBox.setOnClickListener(new ServiceCheckListener(this, position));
        holder.rowContainer.setOnClickListener(new ServiceRowListener(this, position));
        // Both branches set the checked state and both text colors, because a reused holder may
        // still look like the row it showed before. A null selectedId leaves every row unchecked.
        if (selectedId != null && selectedId.equalsIgnoreCase(service.id)) {
            holder.checkBox.setChecked(true);
            // The accent color is resolved from a theme attribute of the given context, so it
            // follows the active theme.
            holder.nameText.setTextColor(AppTheme.resolveThemeAttribute(context, R.attr.subToolbarTextAccentColor));
            holder.idText.setTextColor(AppTheme.resolveThemeAttribute(context, R.attr.subToolbarTextAccentColor));
        } else {
            holder.checkBox.setChecked(false);
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.darkGray));
            holder.idText.setTextColor(ContextCompat.getColor(context, R.color.darkGray));
        }
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.service_listing_item, parent, false);
        return new ServiceViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return services.size();
    }


    public void setSelectionListener(OnServiceSelectedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public interface OnServiceSelectedListener {
        void onServiceSelected(int position);
    }
}
