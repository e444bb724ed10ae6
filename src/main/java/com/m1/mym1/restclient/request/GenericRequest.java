/*
 * Wraps a Retrofit REST service so that app code can start a backend request with one call and
 * receive the result through a GenericCallback tagged with a caller-chosen request id. getInstance
 * binds the shared object to MyM1Request the first time it is called, and at that moment copies
 * the REST service and the current auth token into static fields. Most methods follow the same
 * steps: optionally build a Payload inner object, create a Call from the cached service with the
 * cached token, enqueue it with a GenericCallback, and return the Call. Because the token is
 * copied, refreshToken must run after the login token changes, or later requests keep sending the
 * value read earlier. getToken, logout, upgradeToken and getCorpWhiteListResponse do not use the
 * cached pair and read the service and token from myM1Request on each call.
 */
package com.m1.mym1.restclient.request;

import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.AccountVAS;
import com.m1.mym1.bean.OneLoginToken;
import com.m1.mym1.bean.Payload;
import com.m1.mym1.bean.SrvAliasItem;
import com.m1.mym1.bean.UpdateOffer;
import com.m1.mym1.restclient.IMyM1Rest;
import com.m1.mym1.restclient.callback.GenericCallback;
import com.m1.mym1.restclient.response.AddMSSNominatedLineResponse;
import com.m1.mym1.restclient.response.AllNotificationsResponse;
import com.m1.mym1.restclient.response.BenefitsResponse;
import com.m1.mym1.restclient.response.BillPaymentResponse;
import com.m1.mym1.restclient.response.BillPaymentStatusResponse;
import com.m1.mym1.restclient.response.BillStatementResponse;
import com.m1.mym1.restclient.response.BillSummaryResponse;
import com.m1.mym1.restclient.response.BillingAddrResponse;
import com.m1.mym1.restclient.response.BiometricKeyResponse;
import com.m1.mym1.restclient.response.CisPdfResponse;
import com.m1.mym1.restclient.response.ClaimRewardResponse;
import com.m1.mym1.restclient.response.ConfirmRedemptionResponse;
import com.m1.mym1.restclient.response.ContractAutoRenewalResponse;
import com.m1.mym1.restclient.response.ContractExpiryDateResponse;
import com.m1.mym1.restclient.response.CoriResponse;
import com.m1.mym1.restclient.response.CorpWhiteListResponse;
import com.m1.mym1.restclient.response.DataBoostResponse;
import com.m1.mym1.restclient.response.DataRoamChargeAmtResponse;
import com.m1.mym1.restclient.response.DataUsageAlertResponse;
import com.m1.mym1.restclient.response.DeviceResponse;
import com.m1.mym1.restclient.response.EBillStatusResponse;
import com.m1.mym1.restclient.response.EBillSummaryResponse;
import com.m1.mym1.restclient.response.ERCWaiverResponse;
import com.m1.mym1.restclient.response.ESimStatusResponse;
import com.m1.mym1.restclient.response.ETCResponse;
import com.m1.mym1.restclient.response.ElasticBillPaymentResponse;
import com.m1.mym1.restclient.response.ElasticBillPaymentStatusResponse;
import com.m1.mym1.restclient.response.ElasticGetCardResponse;
import com.m1.mym1.restclient.response.ElasticSaveCardresponse;
import com.m1.mym1.restclient.response.LegacyToNewStackResponse;
import com.m1.mym1.restclient.response.LocationChangedResponse;
import com.m1.mym1.restclient.response.LoginResponse;
import com.m1.mym1.restclient.response.MSSNominatedLineResponse;
import com.m1.mym1.restclient.response.MaintainNominatedLineResponse;
import com.m1.mym1.restclient.response.MboResponse;
import com.m1.mym1.restclient.response.NominatedLineResponse;
import com.m1.mym1.restclient.response.NotificationResponse;
import com.m1.mym1.restclient.response.OneLoginTokenResponse;
import com.m1.mym1.restclient.response.OtpLoginResponse;
import com.m1.mym1.restclient.response.PlanNameResponse;
import com.m1.mym1.restclient.response.PromotedRewardResponse;
import com.m1.mym1.restclient.response.RealTimeOfferResponse;
import com.m1.mym1.restclient.response.RecontractEligibilityResponse;
import com.m1.mym1.restclient.response.RedeemRewardResponse;
import com.m1.mym1.restclient.response.RedemptionHistoryResponse;
import com.m1.mym1.restclient.response.RemoveMSSNominatedLineResponse;
import com.m1.mym1.restclient.response.ResetDataRoamCapResponse;
import com.m1.mym1.restclient.response.RewardItemsResponse;
import com.m1.mym1.restclient.response.RoamingUsageResponse;
import com.m1.mym1.restclient.response.SetAliasResponse;
import com.m1.mym1.restclient.response.SetPrimaryNumberResponse;
import com.m1.mym1.restclient.response.SimStatusResponse;
import com.m1.mym1.restclient.response.SrvAliasResponse;
import com.m1.mym1.restclient.response.StatusOnlyNotificationResponse;
import com.m1.mym1.restclient.response.SubVASResponse;
import com.m1.mym1.restclient.response.SunPerksEligibilityResponse;
import com.m1.mym1.restclient.response.SunPerksPointResponse;
import com.m1.mym1.restclient.response.SunPerksResponse;
import com.m1.mym1.restclient.response.SunriserVoucherResponse;
import com.m1.mym1.restclient.response.ToggleAutoRenewalResponse;
import com.m1.mym1.restclient.response.UnreadNotificationCountResponse;
import com.m1.mym1.restclient.response.UpdateOfferResponse;
import com.m1.mym1.restclient.response.UsageResponse;
import com.m1.mym1.restclient.response.VASResponse;
import com.m1.mym1.restclient.response.ValidateNominatedLineResponse;
import com.m1.mym1.restclient.response.VerifyRedemptionResponse;
import com.m1.mym1.restclient.response.VoiceSmsUsageResponse;

import java.util.List;

import retrofit2.Call;

/**
 * Single shared request facade. Every instance method except getCorpWhiteListResponse is
 * synchronized on the instance, while getInstance and setMyM1Instance lock the class, so the two
 * setup methods and the request methods do not use the same monitor.
 */
public class GenericRequest {
    /**
     * Created eagerly when the class loads, so the null check in getInstance only acts as a
     * fallback; the real lazy work in getInstance is binding myM1Request.
     */
    private static GenericRequest instance = new GenericRequest();
    /**
     * Source of the REST service and the auth token; it stays null until the first getInstance
     * call assigns it through setMyM1Instance.
     */
    private static IMyM1Request myM1Request;
    /**
     * Cached Retrofit service interface used by most request methods; it is filled only by
     * setMyM1Instance, so calling those methods on an instance obtained before setup would
     * dereference null.
     */
    private static IMyM1Rest service;
    /**
     * Cached token sent as the first argument of most service calls; it changes only in
     * setMyM1Instance and refreshToken, so it can lag behind myM1Request.getAuthToken().
     */
    private static String authToken;

    /**
     * Protected so that code outside the package and outside subclasses must go through
     * getInstance, which is what performs the service and token setup.
     */
    protected GenericRequest() {
    }

    /**
     * Returns the shared instance, doing the MyM1Request binding once using the application
     * context; later calls return immediately and do not re-read the service or token.
     */
    public static synchronized GenericRequest getInstance() {

        if (instance == null) {
            instance = new GenericRequest();
        }
        // Setup runs only while myM1Request is null, so a token that changes later is not picked
        // up here; refreshToken handles that instead.
        if (myM1Request == null) {
            myM1Request = MyM1Request.getInstance(M1Application.getAppContext());
            setMyM1Instance(myM1Request);
        }

        return instance;
    }

    /**
     * Assigns the field first because the next two lines read the service and token through that
     * field; reversing the order would read them from a null or stale reference.
     */
    private static synchronized void setMyM1Instance(IMyM1Request myM1Request) {
        GenericRequest.myM1Request = myM1Request;
        service = GenericRequest.myM1Request.getMyM1RestService();
        authToken = GenericRequest.myM1Request.getAuthToken();
    }

    /**
     * Sends the on/off flag in a DataBoostPayload body rather than as URL arguments; the reply
     * uses the same DataBoostResponse type as getBoostStatus.
     */
    public synchronized Call<DataBoostResponse> activateDataBoost(int requestId, String serviceId, boolean activate) {
        // DataBoostPayload is a non-static inner class, so Java needs an enclosing Payload object;
        // a throwaway Payload is created just to build it.
        Payload.DataBoostPayload payload = new Payload().new DataBoostPayload();
        payload.serviceid = serviceId;
        payload.activated = activate;
        Call<DataBoostResponse> call = service.activateDataBoost(authToken, payload);
        // The callback receives the response class and the caller's requestId. The returned Call
        // has already been enqueued, so callers may cancel it, but calling enqueue or execute on
        // it again makes Retrofit throw IllegalStateException; clone it to retry.
        call.enqueue(new GenericCallback<DataBoostResponse>(DataBoostResponse.class, requestId));
        return call;
    }

    /**
     * The caller builds the payload; it is forwarded unchanged with the cached token.
     */
    public synchronized Call<AddMSSNominatedLineResponse> addMssNominateLine(int requestId, Payload.MssNominatePayload mssNominatePayload) {
        Call<AddMSSNominatedLineResponse> call = service.addMssNominatedLine(authToken, mssNominatePayload);
        call.enqueue(new GenericCallback<AddMSSNominatedLineResponse>(AddMSSNominatedLineResponse.class, requestId));
        return call;
    }

    /**
     * Fills mode from paymode and leaves balance unset; billPaymentAxs does the opposite with the
     * same payload type and hits a different endpoint.
     */
    public synchronized Call<BillPaymentResponse> billPayment(int requestId, String account, String paygateway, String billamt, int paymode) {
        Payload.BillPaymentPayload billpayload = new Payload().new BillPaymentPayload();
        billpayload.acctno = account;
        billpayload.paygateway = paygateway;
        billpayload.billamt = billamt;
        billpayload.mode = paymode;

        Call<BillPaymentResponse> call = service.billPayment(authToken, billpayload);
        call.enqueue(new GenericCallback<BillPaymentResponse>(BillPaymentResponse.class, requestId));
        return call;
    }

    /**
     * Sets balance instead of mode and posts to billAxsPayment, while sharing BillPaymentResponse
     * with billPayment.
     */
    public synchronized Call<BillPaymentResponse> billPaymentAxs(int requestId, String account, String paygateway, String balance, String billamt) {
        Payload.BillPaymentPayload billpayload = new Payload().new BillPaymentPayload();
        billpayload.acctno = account;
        billpayload.paygateway = paygateway;
        billpayload.billamt = billamt;
        billpayload.balance = balance;
        Call<BillPaymentResponse> call = service.billAxsPayment(authToken, billpayload);
        call.enqueue(new GenericCallback<BillPaymentResponse>(BillPaymentResponse.class, requestId));
        return call;
    }

    /**
     * Sends no auth token; both the biokey and the token argument travel only inside the payload
     * body.
     */
    public synchronized Call<BiometricKeyResponse> biometricLogin(int requestId, String biokey, String token) {
        Payload.BiometricLoginPayload payload = new Payload().new BiometricLoginPayload();
        payload.biokey = biokey;
        payload.token = token;
        Call<BiometricKeyResponse> call = service.biometricLogin(payload);
        call.enqueue(new GenericCallback<BiometricKeyResponse>(BiometricKeyResponse.class, requestId));
        return call;
    }

    /**
     * Unlike biometricLogin, this one sends the cached authToken alongside the biokey payload.
     */
    public synchronized Call<BiometricKeyResponse> biometricStepUpLogin(int requestId, String biokey) {
        Payload.BiometricStepUpLoginPayload payload = new Payload().new BiometricStepUpLoginPayload();
        payload.biokey = biokey;
        Call<BiometricKeyResponse> call = service.bioStepUpLogin(authToken, payload);
        call.enqueue(new GenericCallback<BiometricKeyResponse>(BiometricKeyResponse.class, requestId));
        return call;
    }

    /**
     * Both identifiers are passed straight to the service as separate arguments, with no payload
     * object.
     */
    public synchronized Call<ClaimRewardResponse> claimRewards(int requestId, String serviceId, String rewardClaimTrackingId) {
        Call<ClaimRewardResponse> call = service.claimReward(authToken, serviceId, rewardClaimTrackingId);
        call.enqueue(new GenericCallback<ClaimRewardResponse>(ClaimRewardResponse.class, requestId));
        return call;
    }

    /**
     * Shares StatusOnlyNotificationResponse with deleteOneNotifications and
     * notificationButtonClicked, so listeners distinguish these replies by requestId rather than
     * by type.
     */
    public synchronized Call<StatusOnlyNotificationResponse> deleteAllNotifications(int requestId) {
        Call<StatusOnlyNotificationResponse> call = service.deleteAllNotifications(authToken);
        call.enqueue(new GenericCallback<StatusOnlyNotificationResponse>(StatusOnlyNotificationResponse.class, requestId));
        return call;
    }

    /**
     * The id argument is forwarded as the notification identifier for the single delete.
     */
    public synchronized Call<StatusOnlyNotificationResponse> deleteOneNotifications(int requestId, String id) {
        Call<StatusOnlyNotificationResponse> call = service.deleteOneNotification(authToken, id);
        call.enqueue(new GenericCallback<StatusOnlyNotificationResponse>(StatusOnlyNotificationResponse.class, requestId));
        return call;
    }

    /**
     * serviceId goes as its own service argument and is not placed in the payload; mode and
     * balance are left unset, unlike the other two bill payment methods.
     */
    public synchronized Call<ElasticBillPaymentResponse> elasticBillPayment(int requestId, String account, String paygateway, String billamt, String serviceId) {
        Payload.BillPaymentPayload billpayload = new Payload().new BillPaymentPayload();
        billpayload.acctno = account;
        billpayload.paygateway = paygateway;
        billpayload.billamt = billamt;

        Call<ElasticBillPaymentResponse> call = service.elasticBillPayment(authToken, serviceId, billpayload);
        call.enqueue(new GenericCallback<ElasticBillPaymentResponse>(ElasticBillPaymentResponse.class, requestId));
        return call;
    }

    /**
     * The account argument is stored in the comverseBillingAcctNo field and txId in txId before
     * posting.
     */
    public synchronized Call<ElasticSaveCardresponse> elasticSaveCard(int requestId, String account, String txId) {
        Payload.saveCardPayload cardPayload = new Payload().new saveCardPayload();
        cardPayload.comverseBillingAcctNo = account;
        cardPayload.txId = txId;
        Call<ElasticSaveCardresponse> call = service.elasticSaveCard(authToken, cardPayload);
        call.enqueue(new GenericCallback<ElasticSaveCardresponse>(ElasticSaveCardresponse.class, requestId));
        return call;
    }

    /**
     * Needs only the cached token; no other input.
     */
    public synchronized Call<AllNotificationsResponse> getAllNotifications(int requestId) {
        Call<AllNotificationsResponse> call = service.getAllNotifications(authToken);
        call.enqueue(new GenericCallback<AllNotificationsResponse>(AllNotificationsResponse.class, requestId));
        return call;
    }

    /**
     * serviceId is wrapped in a payload body here rather than passed as a plain argument as in
     * most read methods.
     */
    public synchronized Call<ContractAutoRenewalResponse> getAutoRenewalDetails(int requestId, String serviceId) {
        Payload.AutoRenewalDetailsPayload renewalDetailsPayload = new Payload().new AutoRenewalDetailsPayload();
        renewalDetailsPayload.serviceid = serviceId;
        Call<ContractAutoRenewalResponse> call = service.getAutoRenewalDetails(authToken, renewalDetailsPayload);
        call.enqueue(new GenericCallback<ContractAutoRenewalResponse>(ContractAutoRenewalResponse.class, requestId));
        return call;
    }

    /**
     * paymentid is forwarded unchanged with the cached token.
     */
    public synchronized Call<BillPaymentStatusResponse> getBillPaymentStatus(int requestId, String paymentid) {
        Call<BillPaymentStatusResponse> call = service.getBillPaymentStatus(authToken, paymentid);
        call.enqueue(new GenericCallback<BillPaymentStatusResponse>(BillPaymentStatusResponse.class, requestId));
        return call;
    }

    /**
     * The method takes invoiceNo before acctNo but passes acctNo before invoiceNo to the service,
     * so callers must follow this method's parameter order, not the service's.
     */
    public synchronized Call<BillStatementResponse> getBillStatement(int requestId, String serviceId, String invoiceNo, String acctNo) {
        Call<BillStatementResponse> call = service.getBillStatement(authToken, serviceId, acctNo, invoiceNo);
        call.enqueue(new GenericCallback<BillStatementResponse>(BillStatementResponse.class, requestId));
        return call;
    }

    /**
     * Looks up the summary by account number only.
     */
    public synchronized Call<BillSummaryResponse> getBillSummary(int requestId, String acctno) {
        Call<BillSummaryResponse> call = service.getBillSummary(authToken, acctno);
        call.enqueue(new GenericCallback<BillSummaryResponse>(BillSummaryResponse.class, requestId));
        return call;
    }

    /**
     * Forwards both id and serviceId in that order.
     */
    public synchronized Call<BillingAddrResponse> getBillingAddress(int requestId, String id, String serviceId) {
        Call<BillingAddrResponse> call = service.getBillingAddr(authToken, id, serviceId);
        call.enqueue(new GenericCallback<BillingAddrResponse>(BillingAddrResponse.class, requestId));
        return call;
    }

    /**
     * Token-only request for the biometric key; compare getStepUpBioKey, which also sends a
     * serviceId.
     */
    public synchronized Call<BiometricKeyResponse> getBioKey(int requestId) {
        Call<BiometricKeyResponse> call = service.getBioKey(authToken);
        call.enqueue(new GenericCallback<BiometricKeyResponse>(BiometricKeyResponse.class, requestId));
        return call;
    }

    /**
     * Returns the same DataBoostResponse type that activateDataBoost uses.
     */
    public synchronized Call<DataBoostResponse> getBoostStatus(int requestId, String serviceId) {
        Call<DataBoostResponse> call = service.getBoostStatus(authToken, serviceId);
        call.enqueue(new GenericCallback<DataBoostResponse>(DataBoostResponse.class, requestId));
        return call;
    }

    /**
     * Forwards all five values in declared order; the date strings are passed through as given,
     * with no formatting or range check here.
     */
    public synchronized Call<CisPdfResponse> getCisPdf(int requestId, String id, String accountNo, String serviceId, String fromDate, String toDate) {
        Call<CisPdfResponse> call = service.getCisPdf(authToken, id, accountNo, serviceId, fromDate, toDate);
        call.enqueue(new GenericCallback<CisPdfResponse>(CisPdfResponse.class, requestId));
        return call;
    }

    /**
     * serviceId is forwarded unchanged.
     */
    public synchronized Call<ContractExpiryDateResponse> getContractExpiryDate(int requestId, String serviceId) {
        Call<ContractExpiryDateResponse> call = service.getContractExpiryDate(authToken, serviceId);
        call.enqueue(new GenericCallback<ContractExpiryDateResponse>(ContractExpiryDateResponse.class, requestId));
        return call;
    }

    /**
     * The parameter is forwarded as the service id.
     */
    public synchronized Call<CoriResponse> getCori(int requestId, String servideid) {
        Call<CoriResponse> call = service.getCori(authToken, servideid);
        call.enqueue(new GenericCallback<CoriResponse>(CoriResponse.class, requestId));
        return call;
    }

    /**
     * Not synchronized and not enqueued: it returns an unstarted Call built from a freshly read
     * service and token, so the caller must run it with enqueue or execute and handle the result
     * without GenericCallback.
     */
    public Call<CorpWhiteListResponse> getCorpWhiteListResponse() {
        return myM1Request.getMyM1RestService().getCorpWhiteList(myM1Request.getAuthToken());
    }

    /**
     * serviceId is forwarded unchanged with the cached token.
     */
    public synchronized Call<DataRoamChargeAmtResponse> getDataRoamChargeAmt(int requestId, String serviceId) {
        Call<DataRoamChargeAmtResponse> call = service.getDataRoamChargeAmt(authToken, serviceId);
        call.enqueue(new GenericCallback<DataRoamChargeAmtResponse>(DataRoamChargeAmtResponse.class, requestId));
        return call;
    }

    /**
     * Reads the alert state that toggleUsageAlert changes; both use DataUsageAlertResponse.
     */
    public synchronized Call<DataUsageAlertResponse> getDataUsageAlertStatus(int requestId, String serviceId) {
        Call<DataUsageAlertResponse> call = service.getDataUsageAlertStatus(authToken, serviceId);
        call.enqueue(new GenericCallback<DataUsageAlertResponse>(DataUsageAlertResponse.class, requestId));
        return call;
    }

    /**
     * Account-keyed lookup; getEBillStatusType3 below hits a different endpoint but parses into
     * the same EBillStatusResponse.
     */
    public synchronized Call<EBillStatusResponse> getEBillStatus(int requestId, String accountNo) {
        Call<EBillStatusResponse> call = service.getEBillStatus(authToken, accountNo);
        call.enqueue(new GenericCallback<EBillStatusResponse>(EBillStatusResponse.class, requestId));
        return call;
    }

    /**
     * Same inputs and response type as getEBillStatus; only the service method differs.
     */
    public synchronized Call<EBillStatusResponse> getEBillStatusType3(int requestId, String accountNo) {
        Call<EBillStatusResponse> call = service.getEBillStatusType3(authToken, accountNo);
        call.enqueue(new GenericCallback<EBillStatusResponse>(EBillStatusResponse.class, requestId));
        return call;
    }


    /**
     * serviceId is forwarded unchanged.
     */
    public synchronized Call<ESimStatusResponse> getESimStatus(int requestId, String serviceId) {
        Call<ESimStatusResponse> call = service.getESimStatus(authToken, serviceId);
        call.enqueue(new GenericCallback<ESimStatusResponse>(ESimStatusResponse.class, requestId));
        return call;
    }

    /**
     * Passes paygateway before acctno, matching this method's parameter order.
     */
    public synchronized Call<ElasticBillPaymentStatusResponse> getElasticPaymentStatus(int requestId, String paygateway, String acctno) {
        Call<ElasticBillPaymentStatusResponse> call = service.getElasticPaymentStatus(authToken, paygateway, acctno);
        call.enqueue(new GenericCallback<ElasticBillPaymentStatusResponse>(ElasticBillPaymentStatusResponse.class, requestId));
        return call;
    }

    /**
     * Looks up by account number only.
     */
    public synchronized Call<ElasticGetCardResponse> getElasticSavedCard(int requestId, String acctno) {
        Call<ElasticGetCardResponse> call = service.getElasticSavedCard(authToken, acctno);
        call.enqueue(new GenericCallback<ElasticGetCardResponse>(ElasticGetCardResponse.class, requestId));
        return call;

    }

    /**
     * Calls getRecontractEligibility and returns RecontractEligibilityResponse; not the same as
     * getEligiblility below.
     */
    public synchronized Call<RecontractEligibilityResponse> getEligibility(int requestId, String id, String serviceId) {
        Call<RecontractEligibilityResponse> call = service.getRecontractEligibility(authToken, id, serviceId);
        call.enqueue(new GenericCallback<RecontractEligibilityResponse>(RecontractEligibilityResponse.class, requestId));
        return call;
    }

    /**
     * Calls getSunPerksEligibility and returns SunPerksEligibilityResponse, despite the
     * near-identical name of getEligibility above.
     */
    public synchronized Call<SunPerksEligibilityResponse> getEligiblility(int requestId, String id, String serviceId) {
        Call<SunPerksEligibilityResponse> call = service.getSunPerksEligibility(authToken, id, serviceId);
        call.enqueue(new GenericCallback<SunPerksEligibilityResponse>(SunPerksEligibilityResponse.class, requestId));
        return call;
    }

    /**
     * Delegates to the service's getVoiceSmsUsage with the serviceId.
     */
    public synchronized Call<VoiceSmsUsageResponse> getLocalVoiceSmsUsage(int requestId, String serviceId) {
        Call<VoiceSmsUsageResponse> call = service.getVoiceSmsUsage(authToken, serviceId);
        call.enqueue(new GenericCallback<VoiceSmsUsageResponse>(VoiceSmsUsageResponse.class, requestId));
        return call;
    }

    /**
     * Token-only request with no other input.
     */
    public synchronized Call<MboResponse> getM1BoxOffice(int requestId) {
        Call<MboResponse> call = service.getm1BoxOffice(authToken);
        call.enqueue(new GenericCallback<MboResponse>(MboResponse.class, requestId));
        return call;
    }

    /**
     * notificationId is forwarded unchanged.
     */
    public synchronized Call<NotificationResponse> getNotificationDetails(int requestId, String notificationId) {
        Call<NotificationResponse> call = service.getNotificationDetails(authToken, notificationId);
        call.enqueue(new GenericCallback<NotificationResponse>(NotificationResponse.class, requestId));
        return call;
    }

    /**
     * The serviceid is forwarded unchanged.
     */
    public synchronized Call<PromotedRewardResponse> getPromotedReward(int requestId, String serviceid) {
        Call<PromotedRewardResponse> call = service.getPromotedReward(authToken, serviceid);
        call.enqueue(new GenericCallback<PromotedRewardResponse>(PromotedRewardResponse.class, requestId));
        return call;
    }

    /**
     * Packs the three identifiers into a ConfirmRedemptionPayload body instead of passing them as
     * arguments.
     */
    public synchronized Call<ConfirmRedemptionResponse> getRedeemConfirmation(int requestId, String serviceId, String custId, String rewardId) {
        Payload.ConfirmRedemptionPayload redemptionPayload = new Payload().new ConfirmRedemptionPayload();
        redemptionPayload.serviceid = serviceId;
        redemptionPayload.custid = custId;
        redemptionPayload.rewardid = rewardId;
        Call<ConfirmRedemptionResponse> call = service.getConfirmRedemption(authToken, redemptionPayload);
        call.enqueue(new GenericCallback<ConfirmRedemptionResponse>(ConfirmRedemptionResponse.class, requestId));
        return call;
    }

    /**
     * serviceid is forwarded unchanged.
     */
    public synchronized Call<RedemptionHistoryResponse> getRedemptionHistory(int requestId, String serviceid) {
        Call<RedemptionHistoryResponse> call = service.getRedemptionHistory(authToken, serviceid);
        call.enqueue(new GenericCallback<RedemptionHistoryResponse>(RedemptionHistoryResponse.class, requestId));
        return call;
    }

    /**
     * Token-only request with no other input.
     */
    public synchronized Call<RewardItemsResponse> getRewardItems(int requestId) {
        Call<RewardItemsResponse> call = service.getRewardItems(authToken);
        call.enqueue(new GenericCallback<RewardItemsResponse>(RewardItemsResponse.class, requestId));
        return call;
    }

    /**
     * serviceId is forwarded unchanged.
     */
    public synchronized Call<RoamingUsageResponse> getRoamingUsage(int requestId, String serviceId) {
        Call<RoamingUsageResponse> call = service.getRoamingUsage(authToken, serviceId);
        call.enqueue(new GenericCallback<RoamingUsageResponse>(RoamingUsageResponse.class, requestId));
        return call;
    }

    /**
     * Reads aliases with id and serviceId; setServiceAlias writes them through a payload.
     */
    public synchronized Call<SrvAliasResponse> getServiceAlias(int requestId, String id, String serviceId) {
        Call<SrvAliasResponse> call = service.getServiceAliasName(authToken, id, serviceId);
        call.enqueue(new GenericCallback<SrvAliasResponse>(SrvAliasResponse.class, requestId));
        return call;
    }

    /**
     * serviceId is forwarded unchanged.
     */
    public synchronized Call<SimStatusResponse> getSimStatus(int requestId, String serviceId) {
        Call<SimStatusResponse> call = service.getSimStatus(authToken, serviceId);
        call.enqueue(new GenericCallback<SimStatusResponse>(SimStatusResponse.class, requestId));
        return call;
    }

    /**
     * Like getBioKey but also sends the serviceId.
     */
    public synchronized Call<BiometricKeyResponse> getStepUpBioKey(int requestId, String serviceId) {
        Call<BiometricKeyResponse> call = service.getStepUpBioKey(authToken, serviceId);
        call.enqueue(new GenericCallback<BiometricKeyResponse>(BiometricKeyResponse.class, requestId));
        return call;
    }

    /**
     * Returns void, so the caller gets no Call to cancel; it reads the service from myM1Request
     * instead of the cached field and sends no auth token. Nothing here updates the cached
     * authToken, so refreshToken must run before other requests use the new token.
     */
    public synchronized void getToken(int requestId, String session, String m1Id, String m1IdSession, String msisdn,
                                      String deviceid, boolean keeploggedin) {
        Payload.LoginRequestPayload requestPayload = new Payload().new LoginRequestPayload();
        requestPayload.session = session;
        requestPayload.m1Id = m1Id;
        requestPayload.m1IdSession = m1IdSession;
        requestPayload.msisdn = msisdn;
        requestPayload.deviceid = deviceid;
        requestPayload.keeploggedin = keeploggedin;
        GenericCallback<LoginResponse> callback = new GenericCallback<LoginResponse>(LoginResponse.class, requestId);
        // The Call is created and enqueued in one expression; the result arrives only through the
        // LoginResponse callback.
        myM1Request.getMyM1RestService().getToken(requestPayload).enqueue(callback);
    }

    /**
     * Token-only request with no other input.
     */
    public synchronized Call<UnreadNotificationCountResponse> getUnreadNotificationCount(int requestId) {
        Call<UnreadNotificationCountResponse> call = service.getUnreadNotificationCount(authToken);
        call.enqueue(new GenericCallback<UnreadNotificationCountResponse>(UnreadNotificationCountResponse.class, requestId));
        return call;
    }

    /**
     * serviceid is forwarded unchanged.
     */
    public synchronized Call<UsageResponse> getUsage(int requestId, String serviceid) {
        Call<UsageResponse> call = service.getUsage(authToken, serviceid);
        call.enqueue(new GenericCallback<UsageResponse>(UsageResponse.class, requestId));
        return call;
    }

    /**
     * rewardId, commitmentid and pin are passed as separate service arguments in that order.
     */
    public synchronized Call<VerifyRedemptionResponse> getVerify(int requestId, String rewardId, String commitmentid, String pin) {
        Call<VerifyRedemptionResponse> call = service.getVerifyRedemption(authToken, rewardId, commitmentid, pin);
        call.enqueue(new GenericCallback<VerifyRedemptionResponse>(VerifyRedemptionResponse.class, requestId));
        return call;
    }

    /**
     * countryId is stored in the payload's countrycode field together with device and service ids.
     */
    public synchronized Call<LocationChangedResponse> locationChanged(int requestId, String countryId, String deviceId, String serviceId) {
        Payload.LocationChangedPayload payload = new Payload().new LocationChangedPayload();
        payload.countrycode = countryId;
        payload.deviceid = deviceId;
        payload.serviceid = serviceId;
        Call<LocationChangedResponse> call = service.locationChanged(authToken, payload);
        call.enqueue(new GenericCallback<LocationChangedResponse>(LocationChangedResponse.class, requestId));
        return call;
    }

    /**
     * Returns void and reads the token from myM1Request rather than the cached field, so it sends
     * the current token even if refreshToken was never called; the reply is parsed as
     * LoginResponse.
     */
    public synchronized void logout(int requestId) {
        myM1Request.getMyM1RestService().logout(myM1Request.getAuthToken())
                .enqueue(new GenericCallback<LoginResponse>(LoginResponse.class, requestId));
    }

    /**
     * The first parameter, id, plays the requestId role for the callback.
     */
    public synchronized Call<StatusOnlyNotificationResponse> notificationButtonClicked(int id, String notiid) {
        Call<StatusOnlyNotificationResponse> call = service.notificationButtonClicked(authToken, notiid);
        call.enqueue(new GenericCallback<StatusOnlyNotificationResponse>(StatusOnlyNotificationResponse.class, id));
        return call;
    }

    /**
     * The id argument goes into customerId and rewardId into redemptionCode, while name is sent as
     * a separate service argument rather than in the payload.
     */
    public synchronized Call<RedeemRewardResponse> redeemReward(int requestId, String name, String id, String rewardId) {
        Payload.RedeemRewardPayload payload = new Payload().new RedeemRewardPayload();
        payload.customerId = id;
        payload.redemptionCode = rewardId;
        Call<RedeemRewardResponse> call = service.redeemReward(authToken, name, payload);
        call.enqueue(new GenericCallback<RedeemRewardResponse>(RedeemRewardResponse.class, requestId));
        return call;
    }

    /**
     * Re-reads only the token; the cached service is not refreshed. Every later method that uses
     * the authToken field then sends the new value.
     */
    public synchronized void refreshToken() {
        authToken = myM1Request.getAuthToken();
    }

    /**
     * Sends no auth token; devicetype is always the literal "android" regardless of input.
     */
    public synchronized Call<DeviceResponse> registerDevice(int requestId, String deviceId, String pushToken) {
        Payload.RegisterDevicePayload registerDevicePayload = new Payload().new RegisterDevicePayload();
        registerDevicePayload.deviceid = deviceId;
        registerDevicePayload.pushtoken = pushToken;
        registerDevicePayload.devicetype = "android";
        Call<DeviceResponse> call = service.registerDevice(registerDevicePayload);
        call.enqueue(new GenericCallback<DeviceResponse>(DeviceResponse.class, requestId));
        return call;
    }

    /**
     * Caller-built delete payload forwarded unchanged.
     */
    public synchronized Call<RemoveMSSNominatedLineResponse> removeMssNominateLine(int requestId, Payload.MssDeletePayload payload) {
        Call<RemoveMSSNominatedLineResponse> call = service.removeMssNominatedLine(authToken, payload);
        call.enqueue(new GenericCallback<RemoveMSSNominatedLineResponse>(RemoveMSSNominatedLineResponse.class, requestId));
        return call;
    }

    /**
     * The service id comes from payload.serviceid and the whole payload is also sent as the body;
     * a null payload throws NullPointerException before any request is made.
     */
    public synchronized Call<MaintainNominatedLineResponse> removeNominateLine(int requestId, Payload.NominatedLinePayload payload) {
        Call<MaintainNominatedLineResponse> call = service.removeNominatedLineForFreeCall(
                authToken, payload.serviceid, payload);
        call.enqueue(new GenericCallback<MaintainNominatedLineResponse>(MaintainNominatedLineResponse.class, requestId));
        return call;
    }

    /**
     * serviceId is forwarded unchanged.
     */
    public synchronized Call<BenefitsResponse> requestBenefits(int requestId, String serviceId) {
        Call<BenefitsResponse> call = service.getBenefits(authToken, serviceId);
        call.enqueue(new GenericCallback<BenefitsResponse>(BenefitsResponse.class, requestId));
        return call;
    }

    /**
     * Forwards the service id and custType in that order.
     */
    public synchronized Call<ETCResponse> requestETC(int requestId, String servideid, String custType) {
        Call<ETCResponse> call = service.getETC(authToken, servideid, custType);
        call.enqueue(new GenericCallback<ETCResponse>(ETCResponse.class, requestId));
        return call;
    }

    /**
     * The three strings go to getErcFeeWaiver in declared order.
     */
    public synchronized Call<ERCWaiverResponse> requestErcVoucher(int requestId, String serviceId, String svcCategory, String actionCode) {
        Call<ERCWaiverResponse> call = service.getErcFeeWaiver(authToken, serviceId, svcCategory, actionCode);
        call.enqueue(new GenericCallback<ERCWaiverResponse>(ERCWaiverResponse.class, requestId));
        return call;
    }

    /**
     * Sends both the line's serviceId and the primaryServiceId.
     */
    public synchronized Call<MSSNominatedLineResponse> requestMssNominateLine(int requestId, String serviceId, String primaryServiceId) {
        Call<MSSNominatedLineResponse> call = service.getMssNominatedLine(authToken, serviceId, primaryServiceId);
        call.enqueue(new GenericCallback<MSSNominatedLineResponse>(MSSNominatedLineResponse.class, requestId));
        return call;
    }

    /**
     * serviceId is forwarded unchanged.
     */
    public synchronized Call<NominatedLineResponse> requestNominateLine(int requestId, String serviceId) {
        Call<NominatedLineResponse> call = service.getNominatedLineForFreeCall(authToken, serviceId);
        call.enqueue(new GenericCallback<NominatedLineResponse>(NominatedLineResponse.class, requestId));
        return call;
    }

    /**
     * serviceId is forwarded unchanged.
     */
    public synchronized Call<RealTimeOfferResponse> requestOffer(int requestId, String serviceId) {
        Call<RealTimeOfferResponse> call = service.getRealTimeOffer(authToken, serviceId);
        call.enqueue(new GenericCallback<RealTimeOfferResponse>(RealTimeOfferResponse.class, requestId));
        return call;
    }

    /**
     * Picks one of three token endpoints by type. For any other constant nothing is sent and null
     * is returned, so callers must null-check; a null type makes the switch itself throw
     * NullPointerException.
     */
    public synchronized Call<OneLoginTokenResponse> requestOneLoginToken(int requestId, OneLoginToken.Type type, String id) {
        Call<OneLoginTokenResponse> call;
        switch (type) {
            case M1ID:
                call = service.getOneLoginTokenCust(authToken, id);
                call.enqueue(new GenericCallback<OneLoginTokenResponse>(OneLoginTokenResponse.class, requestId));
                break;
            case SERVICE_ID:
                call = service.getOneLoginTokenSvc(authToken, id);
                call.enqueue(new GenericCallback<OneLoginTokenResponse>(OneLoginTokenResponse.class, requestId));
                break;
            case MINDY:
                call = service.getMindyToken(authToken, id);
                call.enqueue(new GenericCallback<OneLoginTokenResponse>(OneLoginTokenResponse.class, requestId));
                break;
            default:
                // No request is created on this path, so no callback will fire for this requestId.
                call = null;
        }
        return call;
    }

    /**
     * Sends no auth token; the mobile number is stored in the payload's serviceid field.
     */
    public synchronized Call<OtpLoginResponse> requestOtp(int requestId, String mobileNo) {
        Payload.OtpRequestPayload otpRequestPayload = new Payload().new OtpRequestPayload();
        otpRequestPayload.serviceid = mobileNo;
        Call<OtpLoginResponse> call = service.requestOpt(otpRequestPayload);
        call.enqueue(new GenericCallback<OtpLoginResponse>(OtpLoginResponse.class, requestId));
        return call;
    }

    /**
     * Sends no auth token; the mobile number goes into serviceid alongside the otp, device id and
     * keep-logged-in flag.
     */
    public synchronized Call<OtpLoginResponse> requestOtpToken(int requestId, String mobileNumber,
                                                               String otp, String deviceId, boolean keepLoggedIn) {
        Payload.OtpTokenRequestPayload otpTokenRequestPayload = new Payload().new OtpTokenRequestPayload();
        otpTokenRequestPayload.serviceid = mobileNumber;
        otpTokenRequestPayload.otp = otp;
        otpTokenRequestPayload.deviceid = deviceId;
        otpTokenRequestPayload.keeploggedin = keepLoggedIn;
        Call<OtpLoginResponse> call = service.requestOtpToken(otpTokenRequestPayload);
        call.enqueue(new GenericCallback<OtpLoginResponse>(OtpLoginResponse.class, requestId));
        return call;
    }

    /**
     * The parameter is forwarded as the service id.
     */
    public synchronized Call<PlanNameResponse> requestPlanName(int requestId, String servideid) {
        Call<PlanNameResponse> call = service.getPlanName(authToken, servideid);
        call.enqueue(new GenericCallback<PlanNameResponse>(PlanNameResponse.class, requestId));
        return call;
    }

    /**
     * Forwards id and serviceId in that order.
     */
    public synchronized Call<SunPerksResponse> requestSunPerksDetail(int requestId, String id, String serviceId) {
        Call<SunPerksResponse> call = service.getSunPerks(authToken, id, serviceId);
        call.enqueue(new GenericCallback<SunPerksResponse>(SunPerksResponse.class, requestId));
        return call;
    }

    /**
     * Same inputs as requestSunPerksDetail but returns the points response.
     */
    public synchronized Call<SunPerksPointResponse> requestSunPerksPoints(int requestId, String id, String serviceId) {
        Call<SunPerksPointResponse> call = service.getSunPerksPoint(authToken, id, serviceId);
        call.enqueue(new GenericCallback<SunPerksPointResponse>(SunPerksPointResponse.class, requestId));
        return call;
    }

    /**
     * Forwards serviceId, custType and category in declared order.
     */
    public synchronized Call<VASResponse> requestVas(int requestId, String serviceId, String custType, String category) {
        Call<VASResponse> call = service.getVas(authToken, serviceId, custType, category);
        call.enqueue(new GenericCallback<VASResponse>(VASResponse.class, requestId));
        return call;
    }

    /**
     * serviceId is forwarded unchanged.
     */
    public synchronized Call<SunriserVoucherResponse> requestVoucher(int requestId, String serviceId) {
        Call<SunriserVoucherResponse> call = service.getSunriserVoucher(authToken, serviceId);
        call.enqueue(new GenericCallback<SunriserVoucherResponse>(SunriserVoucherResponse.class, requestId));
        return call;
    }

    /**
     * serviceId is wrapped in a ResetDataRoamCapPayload body rather than passed as an argument.
     */
    public synchronized Call<ResetDataRoamCapResponse> resetDataRoamCap(int requestId, String serviceId) {
        Payload.ResetDataRoamCapPayload resetDataRoamCapPayload = new Payload().new ResetDataRoamCapPayload();
        resetDataRoamCapPayload.serviceid = serviceId;
        Call<ResetDataRoamCapResponse> call = service.resetDataRoamCap(authToken, resetDataRoamCapPayload);
        call.enqueue(new GenericCallback<ResetDataRoamCapResponse>(ResetDataRoamCapResponse.class, requestId));
        return call;
    }

    /**
     * The first parameter, value, is used as the requestId for the callback.
     */
    public synchronized Call<LegacyToNewStackResponse> serviceIDValidation(int value, String mobnumber) {
        Call<LegacyToNewStackResponse> call = service.serviceIDValidation(authToken, mobnumber);
        call.enqueue(new GenericCallback<LegacyToNewStackResponse>(LegacyToNewStackResponse.class, value));
        return call;
    }

    /**
     * Same shape as removeNominateLine: the service id is read from payload.serviceid and the
     * payload is also the body, so a null payload fails before sending.
     */
    public synchronized Call<MaintainNominatedLineResponse> setNominateLine(int requestId, Payload.NominatedLinePayload payload) {
        Call<MaintainNominatedLineResponse> call = service.setNominatedLineForFreeCall(
                authToken, payload.serviceid, payload);
        call.enqueue(new GenericCallback<MaintainNominatedLineResponse>(MaintainNominatedLineResponse.class, requestId));
        return call;
    }

    /**
     * Caller-built payload forwarded unchanged.
     */
    public synchronized Call<SetPrimaryNumberResponse> setPrimaryNominateLine(int requestId, Payload.MssPrimaryKeyPayload payload) {
        Call<SetPrimaryNumberResponse> call = service.setPrimaryNumber(authToken, payload);
        call.enqueue(new GenericCallback<SetPrimaryNumberResponse>(SetPrimaryNumberResponse.class, requestId));
        return call;
    }

    /**
     * The list is assigned by reference into the payload, so the caller's list object is what gets
     * serialized.
     */
    public synchronized Call<SetAliasResponse> setServiceAlias(int requestId, String id, String idType, List<SrvAliasItem> setAliasPayloadItems) {
        Payload.ServiceAliasPayload setAliasPayload = new Payload().new ServiceAliasPayload();
        setAliasPayload.custid = id;
        setAliasPayload.custidtype = idType;
        setAliasPayload.setaliasitems = setAliasPayloadItems;
        Call<SetAliasResponse> call = service.setServiceAliasName(authToken, setAliasPayload);
        call.enqueue(new GenericCallback<SetAliasResponse>(SetAliasResponse.class, requestId));
        return call;
    }

    /**
     * Caller-built subscription payload forwarded unchanged; subscribe, unsubscribe and email
     * update all reply with EBillSummaryResponse.
     */
    public synchronized Call<EBillSummaryResponse> subscribeEBill(int requestId, Payload.EBillSubscriptionPayload subscriptionRequest) {
        Call<EBillSummaryResponse> call = service.subscribeEBill(authToken, subscriptionRequest);
        call.enqueue(new GenericCallback<EBillSummaryResponse>(EBillSummaryResponse.class, requestId));
        return call;
    }

    /**
     * Same payload and response types as subscribeVasWithCis and unsubscribeVas; only the endpoint
     * differs.
     */
    public synchronized Call<SubVASResponse> subscribeVas(int requestId, AccountVAS.PayLoad payLoad) {
        Call<SubVASResponse> call = service.subscribeVas(authToken, payLoad);
        call.enqueue(new GenericCallback<SubVASResponse>(SubVASResponse.class, requestId));
        return call;
    }

    /**
     * Variant of subscribeVas using a different service method with the same payload.
     */
    public synchronized Call<SubVASResponse> subscribeVasWithCis(int requestId, AccountVAS.PayLoad payLoad) {
        Call<SubVASResponse> call = service.subscribeVasWithCis(authToken, payLoad);
        call.enqueue(new GenericCallback<SubVASResponse>(SubVASResponse.class, requestId));
        return call;
    }

    /**
     * Packs serviceid, the component reference and the enable flag into one payload body.
     */
    public synchronized Call<ToggleAutoRenewalResponse> toggleAutoRenewal(int requestId, String serviceid, String productcomponentrefid, boolean enable) {
        Payload.ToggleAutoRenewalPayload renewalPayload = new Payload().new ToggleAutoRenewalPayload();
        renewalPayload.serviceid = serviceid;
        renewalPayload.productcomponentrefid = productcomponentrefid;
        renewalPayload.enable = enable;
        Call<ToggleAutoRenewalResponse> call = service.toggleAutoRenewal(authToken, renewalPayload);
        call.enqueue(new GenericCallback<ToggleAutoRenewalResponse>(ToggleAutoRenewalResponse.class, requestId));
        return call;
    }

    /**
     * Takes the flag before serviceId; both are placed in the payload, so argument order matters
     * only for callers.
     */
    public synchronized Call<DataUsageAlertResponse> toggleUsageAlert(int requestId, boolean alertIsOn, String serviceId) {
        Payload.ToggleUsageAlertPayload alertPayload = new Payload().new ToggleUsageAlertPayload();
        alertPayload.serviceid = serviceId;
        alertPayload.enabled = alertIsOn;
        Call<DataUsageAlertResponse> call = service.toggleDataUsageAlert(authToken, alertPayload);
        call.enqueue(new GenericCallback<DataUsageAlertResponse>(DataUsageAlertResponse.class, requestId));
        return call;
    }

    /**
     * Token-only request that returns BiometricKeyResponse like the other biometric calls.
     */
    public synchronized Call<BiometricKeyResponse> unLink(int requestId) {
        Call<BiometricKeyResponse> call = service.unlinkBioKey(authToken);
        call.enqueue(new GenericCallback<BiometricKeyResponse>(BiometricKeyResponse.class, requestId));
        return call;
    }

    /**
     * Caller-built payload forwarded unchanged.
     */
    public synchronized Call<EBillSummaryResponse> unsubscribeEBill(int requestId, Payload.EBillServiceId crSubscribeDto) {
        Call<EBillSummaryResponse> call = service.eBillUnsubscribe(authToken, crSubscribeDto);
        call.enqueue(new GenericCallback<EBillSummaryResponse>(EBillSummaryResponse.class, requestId));
        return call;
    }

    /**
     * Same payload type as subscribeVas, sent to the unsubscribe endpoint.
     */
    public synchronized Call<SubVASResponse> unsubscribeVas(int requestId, AccountVAS.PayLoad payLoad) {
        Call<SubVASResponse> call = service.unsubscribeVas(authToken, payLoad);
        call.enqueue(new GenericCallback<SubVASResponse>(SubVASResponse.class, requestId));
        return call;
    }

    /**
     * Caller-built email update payload forwarded unchanged.
     */
    public synchronized Call<EBillSummaryResponse> updateEBillEmail(int requestId, Payload.EBillUpdateEmailPayload updateEbillEmailRequest) {
        Call<EBillSummaryResponse> call = service.updateEBillEmail(authToken, updateEbillEmailRequest);
        call.enqueue(new GenericCallback<EBillSummaryResponse>(EBillSummaryResponse.class, requestId));
        return call;
    }

    /**
     * Caller-built UpdateOffer payload forwarded unchanged.
     */
    public synchronized Call<UpdateOfferResponse> updateOffer(int requestId, UpdateOffer.Payload payload) {
        Call<UpdateOfferResponse> call = service.updateOffer(authToken, payload);
        call.enqueue(new GenericCallback<UpdateOfferResponse>(UpdateOfferResponse.class, requestId));
        return call;
    }

    /**
     * The locals service and authToken shadow the static fields, so this request uses values
     * freshly read from myM1Request; the cached fields are left unchanged and no Call is returned.
     */
    public synchronized void upgradeToken(int requestId, String m1IdSession, String m1Id, String serviceId) {
        IMyM1Rest service = myM1Request.getMyM1RestService();
        String authToken = myM1Request.getAuthToken();
        Payload.UpgradeTokenPayload payload = new Payload().new UpgradeTokenPayload();
        payload.m1IdSession = m1IdSession;
        payload.m1Id = m1Id;
        payload.serviceid = serviceId;
        // Like getToken and logout, the reply is delivered as LoginResponse through the callback
        // only.
        service.upgradeToken(authToken, payload).enqueue(new GenericCallback<LoginResponse>(LoginResponse.class, requestId));
    }

    /**
     * Unlike setNominateLine and removeNominateLine, the service id comes from the separate
     * serviceId argument, not from the payload.
     */
    public synchronized Call<ValidateNominatedLineResponse> validateNominatedLineRequest(int requestId, String serviceId, Payload.NominatedLinePayload nominatedLinePayload) {
        Call<ValidateNominatedLineResponse> call = service.validateNominateLine(authToken, serviceId, nominatedLinePayload);
        call.enqueue(new GenericCallback<ValidateNominatedLineResponse>(ValidateNominatedLineResponse.class, requestId));
        return call;
    }
}
