/*
 * Defines plain data holders, one nested class per payload shape, with public fields and no logic,
 * grouped by area: login and OTP, device registration, rewards, service aliases, nominated lines,
 * bill payment and redemption, usage alerts, e-bill, auto-renewal, location, data boost and card
 * saving. Most nested classes are inner (non-static), so creating one with new needs an enclosing
 * Payload instance, and each keeps a reference to it. Only the e-bill base class and its two
 * subclasses are static.
 */
package com.m1.mym1.bean;

import java.util.List;

public class Payload {

    // LOGIN
    public class LoginRequestPayload {
        /**
         * keeploggedin defaults to false, and every String field starts null until the caller
         * fills it.
         */
        public String msisdn;
        public String session;
        public String deviceid;
        public boolean keeploggedin;
        public String m1IdSession;
        public String m1Id;
    }

    public class OtpRequestPayload {
        public String serviceid;
    }
    public class OtpTokenRequestPayload {
        public String otp;
        public String serviceid;
        public String deviceid;
        public boolean keeploggedin;
    }

    public class BiometricLoginPayload {
        public String token;
        public String biokey;
    }
    public class BiometricStepUpLoginPayload {
        public String biokey;
    }

    /* Device */

    public class RegisterDevicePayload {
        public String deviceid;
        public String devicetype;
        public String pushtoken;
    }

    /* Rewards */
    public class RedeemRewardPayload {
        public String customerId;
        public String redemptionCode;
    }


    public class UpgradeTokenPayload {
        public String m1Id;
        public String m1IdSession;
        public String serviceid;
    }

    public class ServiceAliasPayload {
        public String custidtype;
        public String custid;
        /**
         * The list holds SrvAliasItem objects and starts null, like every list field in these
         * holders.
         */
        public List<SrvAliasItem> setaliasitems;
    }

    // MySims
    public class NominatedLinePayload {
        public String serviceid;
        public String vasid;
        public List<NominateLinesDetail> nominatelines;

    }

    /* Customer */
    public class BillPaymentPayload {
        public String acctno;
        public String billamt;
        public String paygateway;
        /**
         * devicetype is the only field in Payload with an initializer, so every new
         * BillPaymentPayload carries this fixed code unless a caller overwrites it; mode starts at
         * 0.
         */
        public String devicetype = "03";
        public String balance;
        public int mode;
    }

    public class ConfirmRedemptionPayload {
        public String custid;
        public String rewardid;
        public String serviceid;
    }

    public class ResetDataRoamCapPayload {
        public String serviceid;
    }

    public class MssPrimaryKeyPayload {
        public String custid;
        public String mobileno;
    }

    public class MssDeletePayload {
        public String custid;
        public String nominatorcustid;
        public String mobileno;
        public String createdby;
    }

    public class MssNominatePayload {
        public String nominatorcustid;
        public List<MssLineInfo> mssnominatedlines;
        public String createdby;
    }

    // Services
    public class ToggleUsageAlertPayload {
        public String serviceid;
        public boolean enabled;
    }

    /**
     * Abstract and static, so it is never built directly; its two empty subclasses reuse email and
     * serviceid and differ only in their class name.
     */
    public abstract static class EBillUpdateInfoPayload {
        public String email;
        public String serviceid;
    }

    public class EBillServiceId {
        public String serviceid;
    }

    public static class EBillUpdateEmailPayload extends EBillUpdateInfoPayload { }

    public static class EBillSubscriptionPayload extends EBillUpdateInfoPayload { }


    public class AutoRenewalDetailsPayload {
        public String serviceid;
    }
    public class ToggleAutoRenewalPayload {
        public String serviceid;
        public String productcomponentrefid;
        public boolean enable;
    }


    public class LocationChangedPayload {
        public String serviceid;
        public String countrycode;
        public String deviceid;
    }

    public class DataBoostPayload {
        public String serviceid;
        public boolean activated;
    }


    public class saveCardPayload {
        public String txId;
        public String comverseBillingAcctNo;
    }

}
