/*
 * Lists vouchers with issue date, expiry date, status and amount in one fixed row layout. Dates
 * arrive as Long values, are turned into Date objects through CommonUtil.toDate and are formatted
 * with the pattern in the acc_date_format string. Status and amount are shown as given.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.m1.mym1.R;
import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.SunriserVoucherDetail;
import com.m1.mym1.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class VoucherListAdapter extends RecyclerView.Adapter<VoucherListAdapter.VoucherViewHolder> {
    public List<SunriserVoucherDetail> vouchers;
    private int layoutId;
    private Context context;
    private View.OnClickListener clickListener;

    public VoucherListAdapter(Context context, List<SunriserVoucherDetail> usageDetails) {
        // The vouchers are copied, so the caller's list can change without affecting the rows.
        this.vouchers = new ArrayList<>(usageDetails);
        this.context = context;
        // The row layout is fixed here, unlike BillHistoryAdapter, where the caller chooses it.
        layoutId = R.layout.sunriser_item_layout;
    }

    public class VoucherViewHolder extends RecyclerView.ViewHolder {
        public TextView issueDateText;
        public TextView expiryDateText;
        public TextView amountText;
        public TextView statusText;
        public RelativeLayout titleRow;

        VoucherViewHolder(View view) {
            super(view);
            issueDateText = (TextView) view.findViewById(R.id.redeem_row_container_issue_date_row_output);
            expiryDateText = (TextView) view.findViewById(R.id.redeem_row_container_expiry_date_row_output);
            amountText = (TextView) view.findViewById(R.id.voucher_amt);
            statusText = (TextView) view.findViewById(R.id.status);
            titleRow = (RelativeLayout) view.findViewById(R.id.title_row);
        }
    }

    @Override
    public void onBindViewHolder(VoucherListAdapter.VoucherViewHolder holder, int position) {
        SunriserVoucherDetail voucherDetail = vouchers.get(position);

        // The boxed Long lets null mean no date, and binding then skips formatting.
        Long issuedate = voucherDetail.issuedate;
        // Only a present issue date is formatted and written to the view.
        if (issuedate != null) {
            holder.issueDateText.setText(
                    CommonUtil.formatDate(
                            CommonUtil.toDate(issuedate),
                            M1Application.getAppContext().getString(R.string.acc_date_format))
            );
        }
        Long expirydate = voucherDetail.expirydate;
        // The expiry date follows the same rule with the same pattern.
        if (expirydate != null) {
            holder.expiryDateText.setText(
                    CommonUtil.formatDate(
                            CommonUtil.toDate(expirydate),
                            M1Application.getAppContext().getString(R.string.acc_date_format))
            );
        }
        // Status and amount are set as given strings, with no formatting.
        holder.statusText.setText(voucherDetail.status);
        holder.amountText.setText(voucherDetail.amt);
    }

    @Override
    public VoucherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        view.setOnClickListener(clickListener);
        return new VoucherViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }
}
