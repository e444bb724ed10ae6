/*
 * Swipe-to-refresh listener that asks the given SunriserVoucherFragment to request its voucher
 * again.
 */
package app.fragment;

class ReloadListener implements androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {
    final SunriserVoucherFragment fragment;

    ReloadListener(SunriserVoucherFragment sunriserVoucherFragment) {
        fragment = sunriserVoucherFragment;
    }

    @Override
    public void onRefresh() {
        fragment.requestVoucher();
    }
}
