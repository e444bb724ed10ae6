/*
 * Shows bill entries in a RecyclerView, one row each, with the statement month name and the amount
 * behind a dollar sign. The caller supplies the row layout, and any click listener set through
 * setClickListener is attached to each row view when it is inflated.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.m1.mym1.R;
import com.m1.mym1.bean.BillHistory;
import com.m1.mym1.util.LocaleManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BillHistoryAdapter extends RecyclerView.Adapter<BillHistoryAdapter.BillHistoryViewHolder> {

    private int layoutId;
    public List<BillHistory> bills;
    private View.OnClickListener clickListener;

    public BillHistoryAdapter(List<BillHistory> bills, int layoutId) {
        // Copies the given list so later changes to the caller's list don't change the rows;
        // passing null throws here.
        this.bills = new ArrayList<>(bills);
        this.layoutId = layoutId;
    }

    public class BillHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        TextView amountText;

        BillHistoryViewHolder(View view) {
            super(view);
            dateText = (TextView) view.findViewById(R.id.bill_history_item_date);
            amountText = (TextView) view.findViewById(R.id.bill_history_item_amt);
        }
    }

    @Override
    public void onBindViewHolder(BillHistoryViewHolder holder, int position) {
        BillHistory bill = bills.get(position);

        Date date = bill.statementdate;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Only the month is shown, in full form, using the locale from LocaleManager rather than
        // the device default. For example, any date in March gives "March" in an English locale,
        // and the day and year are dropped. A null statement date throws at setTime.
        String month = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, LocaleManager.getInstance().getLocale());

        holder.dateText.setText(month);
        // The amount is appended in Java's string form of statementamt, with no rounding or
        // currency formatting.
        holder.amountText.setText("$" + bill.statementamt);
    }

    @Override
    public BillHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // The listener is read when the view is inflated, so setClickListener must be called
        // before rows are created. Rows made earlier keep whatever listener, or null, was set
        // then.
        view.setOnClickListener(clickListener);
        return new BillHistoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return bills.size();
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
