package app.locale.core.task;

import com.m1.mym1.bean.event.BenefitsEvent;
import com.m1.mym1.bean.event.ContractAutoRenewalEvent;
import com.m1.mym1.bean.event.NavAccountEvent;
import com.m1.mym1.bean.event.NominateLinesEvent;
import com.m1.mym1.bean.event.PlanNameEvent;
import com.m1.mym1.bean.event.SunriserVoucherEvent;
import com.m1.mym1.bean.event.VASEvent;

/**
 * Receives each response that NavAccount loads for the account screen, then the summary.
 */
public interface INavAccResponse {
    void onResponse(SunriserVoucherEvent event);

    void onResponse(PlanNameEvent event);

    void onResponse(BenefitsEvent event);

    void onResponse(VASEvent event);

    void onResponse(NominateLinesEvent event);

    void onResponse(ContractAutoRenewalEvent event);

    void onResponse(NavAccountEvent event);
}
