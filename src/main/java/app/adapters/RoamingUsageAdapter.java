package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.m1.mym1.R;
import com.m1.mym1.bean.RoamingUsageItem;
import com.m1.mym1.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists roaming usage per country. usageType picks the format: 0 uses formatDataUsage, 1 converts
 * seconds to minutes, and any other value prints the raw count.
 */
public class RoamingUsageAdapter extends RecyclerView.Adapter<RoamingUsageAdapter.UsageViewHolder> {

    public List<RoamingUsageItem> items;

    private int usageType;

    public RoamingUsageAdapter(int usageType, List<RoamingUsageItem> items) {
        this.items = new ArrayList<>(items);
        this.usageType = usageType;
    }

    @Override
    public void onBindViewHolder(UsageViewHolder holder, int position) {
        RoamingUsageItem item = items.get(position);
        String usageText;

        if (usageType == 0) {
            usageText = CommonUtil.formatDataUsage((double) item.used);
        } else if (usageType == 1) {
            usageText = CommonUtil.secondsToMinutesInt(item.used).toString();
        } else {
            usageText = Integer.toString(item.used);
        }

        // Only the first "@" is replaced, e.g. "A@B" becomes "A - B". country must be non-null.
        holder.countryView.setText(item.country.replaceFirst("@", " - "));
        holder.amountView.setText(usageText);
    }

    @Override
    public UsageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_roaming_usage_item, parent, false);
        return(new UsageViewHolder(v));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class UsageViewHolder extends RecyclerView.ViewHolder {

        TextView countryView;
        TextView amountView;

        public UsageViewHolder(View itemView) {
            super(itemView);
            countryView = itemView.findViewById(R.id.roaming_usage_country);
            amountView = itemView.findViewById(R.id.roaming_usage_amount);
        }
    }
}
