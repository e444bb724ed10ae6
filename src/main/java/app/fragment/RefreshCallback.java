package app.fragment;

/**
 * When b() fires, the nominated lines are reloaded via loadNominateLines(true).
 */
class RefreshCallback implements a.s.a.m.b_2 {

    final FreeCallNominationFragment screen;

    RefreshCallback(FreeCallNominationFragment screen) {
        this.screen = screen;
    }

    @Override
    public void b() {
        screen.loadNominateLines(true);
    }
}
