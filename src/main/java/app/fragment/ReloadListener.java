package app.fragment;

class ReloadListener implements a.s.a.m.b_2 {
    final SunriserVoucherFragment fragment;

    ReloadListener(SunriserVoucherFragment sunriserVoucherFragment) {
        fragment = sunriserVoucherFragment;
    }

    /**
     * Calls requestVoucher on the fragment each time this callback fires.
     */
    @Override
    public void b() {
        fragment.requestVoucher();
    }
}
