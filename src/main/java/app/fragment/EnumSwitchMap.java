/*
 * Lookup tables that map enum ordinals to case numbers: BILL_SUMMARY of BillsEvent.RequestType
 * maps to 1, and PAY_NOW and MANAGE_CARD of BillFragment.BillAction map to 1 and 2. Any other
 * ordinal holds 0, and a constant missing at run time is skipped through the caught
 * NoSuchFieldError.
 */
package app.fragment;

import com.m1.mym1.bean.event.BillsEvent;

class EnumSwitchMap {

    static final int[] $SwitchMap$com$m1$mym1$bean$event$BillsEvent$RequestType = new int[BillsEvent.RequestType.values().length];
    static final int[] $SwitchMap$app$fragment$BillFragment$PendingAction;

    static {
        try {
            $SwitchMap$com$m1$mym1$bean$event$BillsEvent$RequestType[BillsEvent.RequestType.BILL_SUMMARY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$fragment$BillFragment$PendingAction = new int[BillFragment.BillAction.values().length];
        try {
            $SwitchMap$app$fragment$BillFragment$PendingAction[BillFragment.BillAction.PAY_NOW.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$fragment$BillFragment$PendingAction[BillFragment.BillAction.MANAGE_CARD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
