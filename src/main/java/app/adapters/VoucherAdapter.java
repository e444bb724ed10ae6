/*
 * Lists vouchers, each row showing issue, expiry and redemption dates, the status, and the value
 * with a "$" prefix. The constructor copies the list and fixes the row layout; onCreateViewHolder
 * inflates that layout and attaches itemClickListener to the root view of each row. Rows whose
 * status is not "VALID", ignoring case, get a lowered alpha on the title row.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.m1.mym1.R;
import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.ErcVoucher;
import com.m1.mym1.util.CommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VoucherAdapter extends RecyclerView.Adapter<VoucherAdapter.VoucherViewHolder> {
    /**
     * Public; changes to this list need a matching RecyclerView notify call so the count and the
     * bound rows stay in step.
     */
    public List<ErcVoucher> vouchers;

    private View.OnClickListener itemClickListener;
    private int layoutId;

    public VoucherAdapter(List<ErcVoucher> vouchers) {
        this.vouchers = new ArrayList<>(vouchers);
        // The layout is chosen once here and used for every row created.
        this.layoutId = R.layout.erc_waiver_listing;
    }

    public class VoucherViewHolder extends RecyclerView.ViewHolder {
        public TextView issueDateText;
        public TextView expiryDateText;

        public TextView redemptionDateText;
        public TextView amountText;
        public TextView statusText;

        public RelativeLayout titleRow;

        VoucherViewHolder(View itemView) {
            super(itemView);

            issueDateText = itemView.findViewById(R.id.redeem_row_container_issue_date_row_output);
            expiryDateText = itemView.findViewById(R.id.redeem_row_container_expiry_date_row_output);
            redemptionDateText = itemView.findViewById(R.id.redeem_row_container_redemption_date_row_output);
            amountText = itemView.findViewById(R.id.amt);
            statusText = itemView.findViewById(R.id.status);

            titleRow = itemView.findViewById(R.id.title_row);
        }
    }

    @Override
    public void onBindViewHolder(VoucherViewHolder vh, int position) {
        final ErcVoucher voucher = vouchers.get(position);
        Date issuedate = voucher.issuedate;

        // Each date is optional; an absent date leaves its text empty.
        if (issuedate != null) {
            // All three dates use the same acc_date_format pattern from resources.
            vh.issueDateText.setText(CommonUtil.formatDate(issuedate,
                    M1Application.getAppContext().getString(R.string.acc_date_format)));
        } else {
            vh.issueDateText.setText("");
        }

        Date expiredate = voucher.expiredate;

        if (expiredate != null) {
            vh.expiryDateText.setText(CommonUtil.formatDate(expiredate,
                    M1Application.getAppContext().getString(R.string.acc_date_format)));
        } else {
            vh.expiryDateText.setText("");
        }

        Date redemptiondate = voucher.redemptiondate;

        if (redemptiondate != null) {
            vh.redemptionDateText.setText(CommonUtil.formatDate(redemptiondate,
                    M1Application.getAppContext().getString(R.string.acc_date_format)));
        } else {
            vh.redemptionDateText.setText("");
        }

        vh.statusText.setText(voucher.status);
        vh.statusText.setText(voucher.status);
        // The value is concatenated as-is, so 10 shows "$10" and a null value shows "$null".
        vh.amountText.setText("$" + voucher.vouchervalue);

        // status must not be null here; "valid" in any case counts as valid, and any other status
        // sets the title row's alpha to 0.8.
        if (!voucher.status.equalsIgnoreCase("VALID")) {
            vh.titleRow.setAlpha(0.8f);
        }
    }

    @Override
    public VoucherViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View viewHolder = LayoutInflater.from(viewGroup.getContext())
                                .inflate(layoutId, viewGroup, false);
        // The listener in the field at creation time is the one the row keeps through later
        // rebinds.
        viewHolder.setOnClickListener(itemClickListener);

        return new VoucherViewHolder(viewHolder);
    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }
}
