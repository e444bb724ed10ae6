/*
 * Click handler for BillFragment's bill history rows that opens the statement of the tapped bill.
 * One instance can serve every row, since the position is read from the clicked view on each tap.
 */
package app.fragment;

import android.view.View;

import com.m1.mym1.bean.BillHistory;

class Ma implements View.OnClickListener {
    final BillFragment fragment;

    Ma(BillFragment billFragment) {
        this.fragment = billFragment;
    }

    @Override
    public void onClick(View view) {
        // The index comes from billHistoryRecycler.getChildAdapterPosition(view). That entry's invoice number opens the
        // statement.
        BillHistory billHistory = (BillHistory) this.fragment.historyAdapter.bills.get(this.fragment.billHistoryRecycler.getChildAdapterPosition(view));
        this.fragment.openStatementWithInvoice(billHistory.invoiceno);
    }
}
