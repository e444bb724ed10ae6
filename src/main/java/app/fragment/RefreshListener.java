package app.fragment;

class RefreshListener implements a.s.a.m.b_2 {
    // dependency
    final AbstractRedemptionFragment detailsFragment;

    RefreshListener(AbstractRedemptionFragment detailsFragment) {
        this.detailsFragment = detailsFragment;
    }

    @Override
    public void b() {
        // Delegates entirely to reloadDetails.
        detailsFragment.reloadDetails();
    }
}
