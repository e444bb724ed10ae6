/*
 * Lists expiring points entries, each row showing a formatted expiry date and a balance. The
 * constructor copies the given list into the public points field, which backs getItemCount and is
 * read by position in onBindViewHolder. Rows are inflated from one fixed layout, and the holder
 * caches the two text views.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.m1.mym1.R;
import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.SunPerksItem;
import com.m1.mym1.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class ExpiringPointsAdapter extends RecyclerView.Adapter<ExpiringPointsAdapter.ExpiringPointsViewHolder> {
    public ExpiringPointsAdapter(List<SunPerksItem> points) {
        this.points = new ArrayList<>(points);
    }

    /**
     * Public; any change to this list needs a matching RecyclerView notify call so the item count
     * and the bound rows stay in step.
     */
    public List<SunPerksItem> points;

    public class ExpiringPointsViewHolder extends RecyclerView.ViewHolder {
        TextView pointsText;
        TextView dateText;

        public ExpiringPointsViewHolder(View itemView) {
            super(itemView);

            dateText = itemView.findViewById(R.id.expiring_pts_date);
            pointsText = itemView.findViewById(R.id.expiring_pts);
        }
    }

    @Override
    public void onBindViewHolder(ExpiringPointsViewHolder viewHolder, int i) {
        SunPerksItem item = points.get(i);

        // A null entry leaves both text views as they are.
        if (item != null) {
            // The date pattern comes from a string resource, so it can be changed per locale
            // without touching this code.
            String formattedDate = CommonUtil.formatDate(item.expdate, M1Application.getAppContext().getString(R.string.sunperks_date_format));
            String formattedBalance = CommonUtil.formatIntegerOrDash(item.balance);

            viewHolder.pointsText.setText(formattedBalance);
            viewHolder.dateText.setText(formattedDate);
        }
    }

    @Override
    public ExpiringPointsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View viewHolder = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_expiring_points_item, viewGroup, false);

        return new ExpiringPointsViewHolder(viewHolder);
    }

    @Override
    public int getItemCount() {
        return points.size();
    }
}
