/*
 * Declares a Retrofit service interface in which each method stands for one HTTP request to a path
 * relative to the Retrofit base URL, and returns an unexecuted Call that the caller runs with
 * execute() or enqueue(). Retrofit builds the implementation from the annotations. @Query, @Path
 * and @Header arguments fill the URL and headers, and @Body objects are serialized by whichever
 * converter the Retrofit instance was built with. The interface holds no state, so every
 * authorized call needs the caller to pass the Authorization value again. Only getToken,
 * biometricLogin, registerDevice, requestOpt and requestOtpToken send no Authorization header.
 */
package com.m1.mym1.restclient;

import com.m1.mym1.bean.AccountVAS;
import com.m1.mym1.bean.NominateLines;
import com.m1.mym1.bean.Payload;
import com.m1.mym1.bean.UpdateOffer;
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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IMyM1Rest {

    /**
     * No Authorization parameter, so this request can be built before any token exists. A null
     * payload makes Retrofit throw IllegalArgumentException instead of sending an empty body.
     */
    @POST("v3/adstoken")
    Call<LoginResponse> getToken(@Body Payload.LoginRequestPayload loginRequestPayload);

    /**
     * The token string is sent verbatim as the Authorization header value, so any scheme prefix
     * must already be part of the argument, both here and in every other method taking token.
     */
    @POST("upgtoken")
    Call<LoginResponse> upgradeToken(@Header("Authorization") String token,
                                     @Body Payload.UpgradeTokenPayload upgradeTokenPayload);


    @GET("v2/vas")
    Call<VASResponse> getVas(@Header("Authorization") String token,
                             @Query("serviceid") String serviceId,
                             @Query("servicetype") String serviceType,
                             @Query("vastype") String vasType);

    /**
     * Only the service id is sent; it goes out under the wire name serviceid.
     */
    @GET("v1/benefits")
    Call<BenefitsResponse> getBenefits(@Header("Authorization") String token,
                                          @Query("serviceid") String serviceId);

    /**
     * General usage is read from a v2 path, while the voice/SMS and roaming breakdowns below use
     * separate v1 endpoints with the same serviceid query.
     */
    @GET("v2/usage")
    Call<UsageResponse> getUsage(@Header("Authorization") String token, @Query("serviceid") String serviceId);

    @GET("v1/localusage")
    Call<VoiceSmsUsageResponse> getVoiceSmsUsage(@Header("Authorization") String token,
                                                  @Query("serviceid") String serviceId);

    @GET("v1/roamusage")
    Call<RoamingUsageResponse> getRoamingUsage(@Header("Authorization") String token,
                                                @Query("serviceid") String serviceId);

    /**
     * Read-only query of the roaming charge amount; the matching write is resetDataRoamCap, which
     * posts a payload instead of a query.
     */
    @GET("v1/drchargeamt")
    Call<DataRoamChargeAmtResponse> getDataRoamChargeAmt(@Header("Authorization") String token,
                                                   @Query("serviceid") String serviceId);

    /**
     * The bill summary uses the v4 path, while the PDF statement for a single invoice comes from
     * getBillStatement with its own account and invoice parameters.
     */
    @GET("v4/bill")
    Call<BillSummaryResponse> getBillSummary(@Header("Authorization") String token,
                                             @Query("serviceid") String serviceId);

    @GET("v1/billingaddr")
    Call<BillingAddrResponse> getBillingAddr(@Header("Authorization") String token,
                                             @Query("custid") String custNo,
                                             @Query("serviceid") String serviceId);

    @GET("v2/planname")
    Call<PlanNameResponse> getPlanName(@Header("Authorization") String token,
                                       @Query("serviceid") String serviceId);

    /**
     * Aliases are looked up by customer id and id type rather than by service id.
     * setServiceAliasName posts to the same path, and the HTTP method is what tells the two calls
     * apart.
     */
    @GET("v1/servicealias")
    Call<SrvAliasResponse> getServiceAliasName(@Header("Authorization") String token,
                                               @Query("custid") String custNo,
                                               @Query("custidtype") String custIdType);

    @POST("v1/servicealias")
    Call<SetAliasResponse> setServiceAliasName(@Header("Authorization") String token,
                                               @Body Payload.ServiceAliasPayload serviceAliasPayload);

    /**
     * Fetches the offer for one service; accepting or declining it goes through updateOffer, whose
     * body is typed by UpdateOffer rather than Payload.
     */
    @GET("v1/realtimeoffer")
    Call<RealTimeOfferResponse> getRealTimeOffer(@Header("Authorization") String token,
                                                 @Query("serviceid") String serviceId);

    /**
     * The query name m1id is sent exactly as written, lower case, and carries the argument
     * unchanged.
     */
    @GET("v1/stepupbiokey")
    Call<BiometricKeyResponse> getStepUpBioKey(@Header("Authorization") String token,
                                 @Query("m1id") String m1id);

    @GET("v1/biokey")
    Call<BiometricKeyResponse> getBioKey(@Header("Authorization") String token);

    @POST("v1/unlink")
    Call<BiometricKeyResponse> unlinkBioKey(@Header("Authorization") String token);

    @POST("v1/stepupbiologin")
    Call<BiometricKeyResponse> bioStepUpLogin(@Header("Authorization") String token,
                                                  @Body Payload.BiometricStepUpLoginPayload loginPayload);
    /**
     * Unlike bioStepUpLogin above, this login sends no Authorization header and relies on the
     * payload alone.
     */
    @POST("v1/biologin")
    Call<BiometricKeyResponse> biometricLogin(@Body Payload.BiometricLoginPayload loginPayload);

    /**
     * Here the query key is serviceId in camel case, unlike the lower-case serviceid used by most
     * methods; Retrofit sends each key exactly as annotated.
     */
    @GET("v1/cori/status")
    Call<CoriResponse> getCori(@Header("Authorization") String token,
                               @Query("serviceId") String serviceId);

    /**
     * Despite the get prefix this is a POST, and the request details travel in the JSON body
     * rather than the query.
     */
    @POST("v1/contractautorenewal")
    Call<ContractAutoRenewalResponse> getAutoRenewalDetails(@Header("Authorization") String token,
                           @Body Payload.AutoRenewalDetailsPayload renewalDetailsPayload);

    @POST("v1/toggleautorenewal")
    Call<ToggleAutoRenewalResponse> toggleAutoRenewal(@Header("Authorization") String token,
                                                      @Body Payload.ToggleAutoRenewalPayload autoRenewalPayload);

    /**
     * Also a POST with a body, although the name starts with get; getVerifyRedemption further down
     * is the GET counterpart keyed by query parameters.
     */
    @POST("v1/confirmredemption")
    Call<ConfirmRedemptionResponse> getConfirmRedemption(@Header("Authorization") String token,
                                                         @Body Payload.ConfirmRedemptionPayload redemptionPayload);

    @POST("v1/offer")
    Call<UpdateOfferResponse> updateOffer(@Header("Authorization") String token,
                                          @Body UpdateOffer.Payload  body);

    /**
     * Three query parameters are sent in the order serviceid, custid, custidtype; any null among
     * them is left out of the URL.
     */
    @GET("v1/ercwaiver")
    Call<ERCWaiverResponse> getErcFeeWaiver(@Header("Authorization") String token,
                                            @Query("serviceid") String serviceId,
                                            @Query("custid") String custNo,
                                            @Query("custidtype") String custIdType);

    @POST("v1/primarynumber")
    Call<SetPrimaryNumberResponse> setPrimaryNumber(@Header("Authorization") String token,
                                                    @Body Payload.MssPrimaryKeyPayload primaryKeyPayload);

    /**
     * The serviceId argument is sent under the key mobileno, not serviceid. The same path also
     * takes POST to add a line and DELETE to remove one.
     */
    @GET("v1/mssnominatedlines")
    Call<MSSNominatedLineResponse> getMssNominatedLine(@Header("Authorization") String token,
                                           @Query("mobileno") String serviceId,
                                           @Query("custid") String custNo);


    @POST("v1/mssnominatedlines")
    Call<AddMSSNominatedLineResponse> addMssNominatedLine(@Header("Authorization") String token,
                                                          @Body Payload.MssNominatePayload mssNominatePayload);

    @HTTP(method = "DELETE", path = "v1/mssnominatedlines", hasBody = true)
    Call<RemoveMSSNominatedLineResponse> removeMssNominatedLine(@Header("Authorization") String token,
                                                                @Body Payload.MssDeletePayload mssDeletePayload);

    /**
     * Subscribing and changing the email use v4 paths, while unsubscribing uses v1. All three
     * share EBillSummaryResponse as their result type.
     */
    @POST("v4/ebill/subscribe")
    Call<EBillSummaryResponse> subscribeEBill(@Header("Authorization") String token,
                                              @Body Payload.EBillSubscriptionPayload ebillSubPayload);

    @Headers("Content-Type: application/json")
    @POST("v1/ebill/unsubscribe")
    Call<EBillSummaryResponse> eBillUnsubscribe(@Header("Authorization") String token, @Body Payload.EBillServiceId serviceIdPayload);

    @POST("v4/ebill/changeemail")
    Call<EBillSummaryResponse> updateEBillEmail(@Header("Authorization") String token,
                                                     @Body Payload.EBillUpdateEmailPayload emailUpdatePayload);

    /**
     * Sent without any Authorization header; the payload alone identifies the device.
     */
    @POST("v1/registerdevice")
    Call<DeviceResponse> registerDevice(@Body Payload.RegisterDevicePayload registerDevicePayload);

    /**
     * The location update is posted to a v2 path with a token header and a body.
     */
    @POST("v2/locationchanged")
    Call<LocationChangedResponse> locationChanged(@Header("Authorization") String token, @Body Payload.LocationChangedPayload locationChangedPayload);
    /**
     * billPayment and billAxsPayment take the same payload and return the same response type; they
     * differ only in the path the request is posted to.
     */
    @POST("v1/billpayment")
    Call<BillPaymentResponse> billPayment(@Header("Authorization") String token,@Body Payload.BillPaymentPayload billPaymentPayload);

    @POST("v1/axspayment")
    Call<BillPaymentResponse> billAxsPayment(@Header("Authorization") String token,@Body Payload.BillPaymentPayload billPaymentPayload);

    /**
     * Polls payment status by the ref value alone. The v2 variant, getElasticPaymentStatus, adds a
     * paygateway key on the same resource name.
     */
    @GET("v1/billpaymentstatus")
    Call<BillPaymentStatusResponse> getBillPaymentStatus(@Header("Authorization") String token,@Query("ref") String ref);

    /**
     * Subscribe, unsubscribe and the vascis variant all post the same AccountVAS.PayLoad type, so
     * the chosen path alone decides the operation.
     */
    @POST("v1/subscribe")
    Call<SubVASResponse> subscribeVas(@Header("Authorization") String token,@Body AccountVAS.PayLoad accountVasPayload);

    @POST("v1/unsubscribe")
    Call<SubVASResponse> unsubscribeVas(@Header("Authorization") String token,@Body AccountVAS.PayLoad accountVasPayload);

    @POST("v1/vascis")
    Call<SubVASResponse> subscribeVasWithCis(@Header("Authorization") String token,@Body AccountVAS.PayLoad accountVasPayload);

    @GET("v1/contractexpirydate")
    Call<ContractExpiryDateResponse> getContractExpiryDate(@Header("Authorization") String token,
                                                        @Query("serviceid") String serviceId);

    /**
     * All three query values identify a single statement; a null acctNo or invoiceNo is silently
     * dropped from the URL rather than sent empty.
     */
    @GET("v1/billpdf")
    Call<BillStatementResponse> getBillStatement(@Header("Authorization") String token,
                                                          @Query("serviceid") String serviceId,
                                                          @Query("acctno") String acctNo,
                                                          @Query("invoiceno") String invoiceNo);

    /**
     * Five optional query keys are sent in declaration order. For example, passing email as null
     * yields a URL ending at the vasid parameter.
     */
    @GET("v2/cispdf")
    Call<CisPdfResponse> getCisPdf(@Header("Authorization") String token,
                                                 @Query("serviceid") String serviceId,
                                                 @Query("custid") String custId,
                                                 @Query("custidtype") String custIdType,
                                                 @Query("vasid") String vasId,
                                                 @Query("email") String email);

    @GET("v1/notifications")
    Call<AllNotificationsResponse> getAllNotifications(@Header("Authorization") String token);

    /**
     * Count-only endpoint under the notifications path; it takes no parameters beyond the token.
     */
    @GET("v1/notifications/unread/count")
    Call<UnreadNotificationCountResponse> getUnreadNotificationCount(@Header("Authorization") String token);

    @GET("v1/notifications/{id}")
    Call<NotificationResponse> getNotificationDetails(@Header("Authorization") String token,
                                                      @Path("id") String id);

    /**
     * Deletes one notification by id. deleteAllNotifications sends DELETE to the bare
     * v1/notifications path, so the only difference between the two requests is whether an id
     * segment is present.
     */
    @DELETE("v1/notifications/{id}")
    Call<StatusOnlyNotificationResponse> deleteOneNotification(@Header("Authorization") String token,
                                                                  @Path("id") String id);

    /**
     * A POST with a path id but no body, so Retrofit sends an empty request body.
     */
    @POST("v1/notifications/btnclick/{id}")
    Call<StatusOnlyNotificationResponse> notificationButtonClicked(@Header("Authorization") String token,
                                                                   @Path("id") String id);

    @DELETE("v1/notifications")
    Call<StatusOnlyNotificationResponse> deleteAllNotifications(@Header("Authorization") String token);

    @GET("v1/rewarditems")
    Call<RewardItemsResponse> getRewardItems(@Header("Authorization") String token);


    /**
     * Combines a path segment taken from rewardId with a JSON body; both must be non-null, or
     * Retrofit throws before any request is sent.
     */
    @POST("v1/rewards/wallet/{reward_id}/redeem")
    Call<RedeemRewardResponse> redeemReward(@Header("Authorization") String token,
                                            @Path("reward_id") String rewardId,
                                            @Body Payload.RedeemRewardPayload redeemRewardPayload);

    /**
     * Perks, eligibility and points below all send the same serviceid and custid pair, each to its
     * own path with its own response type.
     */
    @GET("v1/sunperks")
    Call<SunPerksResponse> getSunPerks(@Header("Authorization") String token,
                                       @Query("serviceid") String serviceId,
                                       @Query("custid") String custid);
    @GET("v1/sunperkseligibility")
    Call<SunPerksEligibilityResponse> getSunPerksEligibility(@Header("Authorization") String token,
                                                             @Query("serviceid") String serviceId,
                                                             @Query("custid") String custid);

    @GET("v1/sunperkspoint")
    Call<SunPerksPointResponse> getSunPerksPoint(@Header("Authorization") String token,
                                                 @Query("serviceid") String serviceId,
                                                 @Query("custid") String custid);


    @GET("v1/sunriservoucher")
    Call<SunriserVoucherResponse> getSunriserVoucher(@Header("Authorization") String token,
                                                  @Query("serviceid") String serviceId);



    /**
     * History is keyed only by customer id, on a v2 path.
     */
    @GET("v2/redemptionhistory")
    Call<RedemptionHistoryResponse> getRedemptionHistory(@Header("Authorization") String token,
                                            @Query("custid") String custid);



    /**
     * Only the token header is sent; the path takes no service or customer key.
     */
    @GET("v1/mbo")
    Call<MboResponse> getm1BoxOffice(@Header("Authorization") String token);

    /**
     * Neither this OTP request nor requestOtpToken carries an Authorization header; each sends
     * only its own payload.
     */
    @POST("v2/otp")
    Call<OtpLoginResponse> requestOpt(@Body Payload.OtpRequestPayload otpRequestPayload);

    @POST("v2/otptoken")
    Call<OtpLoginResponse> requestOtpToken(@Body Payload.OtpTokenRequestPayload otpTokenRequestPayload);

    /**
     * The type query is passed through unchanged and omitted when null.
     */
    @GET("v1/recontracteligibility")
    Call<RecontractEligibilityResponse> getRecontractEligibility(@Header("Authorization") String token,
                                         @Query("serviceid") String serviceId,
                                         @Query("type")String type);

    /**
     * Status is read with GET and activation is posted by activateDataBoost, with both calls
     * parsed into DataBoostResponse.
     */
    @GET("v1/booststatus")
    Call<DataBoostResponse> getBoostStatus(@Header("Authorization") String token,
                                           @Query("serviceid") String serviceId);

    @POST("v1/databoost")
    Call<DataBoostResponse> activateDataBoost(@Header("Authorization") String token,
                                              @Body Payload.DataBoostPayload dataBoostPayload);

    @GET("v1/simstatus")
    Call<SimStatusResponse> getSimStatus(@Header("Authorization") String token,
                                         @Query("serviceid") String serviceId);

    @GET("v1/esim/status")
    Call<ESimStatusResponse> getESimStatus(@Header("Authorization") String token,
                                           @Query("serviceid") String serviceId);

    /**
     * Shares the billpaymentstatus name with the v1 call but adds the paygateway key and returns
     * the Elastic response type.
     */
    @GET("v2/billpaymentstatus")
    Call<ElasticBillPaymentStatusResponse> getElasticPaymentStatus(@Header("Authorization") String token,
                                                                @Query("ref") String ref,
                                                                @Query("paygateway") String paygateway);

    /**
     * The GET here and the PUT in toggleDataUsageAlert address the same path, so a read and a
     * write differ only by HTTP method.
     */
    @GET("v1/datausagealert")
    Call<DataUsageAlertResponse> getDataUsageAlertStatus(@Header("Authorization") String token,
                                                         @Query("serviceid") String serviceId);

    @PUT("v1/datausagealert")
    Call<DataUsageAlertResponse> toggleDataUsageAlert(@Header("Authorization") String token,
                                                      @Body Payload.ToggleUsageAlertPayload usageAlertPayload);

    /**
     * The typeiii and typeii paths return the same EBillStatusResponse and take the same serviceid
     * key.
     */
    @GET("v2/ebill/typeiii")
    Call<EBillStatusResponse> getEBillStatusType3(@Header("Authorization") String token,
                                                  @Query("serviceid") String serviceId);


    @GET("v2/ebill/typeii")
    Call<EBillStatusResponse> getEBillStatus(@Header("Authorization") String token,
                                             @Query("serviceid") String serviceId);


    @POST("v1/resetdrc")
    Call<ResetDataRoamCapResponse> resetDataRoamCap(@Header("Authorization") String token,
                                                    @Body Payload.ResetDataRoamCapPayload resetDataRoamCapPayload);

    /**
     * The Java parameter vas_id is sent as vasid.
     */
    @GET("v1/etc")
    Call<ETCResponse> getETC(@Header("Authorization") String token,
                             @Query("serviceid") String serviceId,
                             @Query("vasid") String vas_id);

    /**
     * Uses the camel-case key serviceId, as claimReward does.
     */
    @GET("v1/rewards/catalogue/promotion")
    Call<PromotedRewardResponse> getPromotedReward(@Header("Authorization") String token,
                                                   @Query("serviceId") String serviceId);

    /**
     * A GET request that claims a reward: rewardId fills the path, and serviceId goes in the
     * query.
     */
    @GET("v1/rewards/catalogue/{reward_id}/claim")
    Call<ClaimRewardResponse> claimReward(@Header("Authorization") String token,
                                          @Path("reward_id") String rewardId,
                                          @Query("serviceId") String serviceId);

    /**
     * Three query keys; rewardid is sent in lower case.
     */
    @GET("v1/verifyredemption")
    Call<VerifyRedemptionResponse> getVerifyRedemption(@Header("Authorization") String token,
                                @Query("serviceid") String serviceId,
                                @Query("custid") String custid,
                                @Query("rewardid") String rewardid);




    /**
     * The mode string becomes a URL-encoded path segment after elasticpayment/. The body reuses
     * the same BillPaymentPayload type as billPayment.
     */
    @POST("v1/elasticpayment/{mode}")
    Call<ElasticBillPaymentResponse> elasticBillPayment(@Header("Authorization") String token,
                                                        @Path("mode") String mode,
                                                        @Body Payload.BillPaymentPayload billPaymentPayload);


    @POST("v1/savecard")
    Call<ElasticSaveCardresponse> elasticSaveCard(@Header("Authorization") String token,
                                                  @Body Payload.saveCardPayload saveCardPayload);

    @GET("v1/corpusers/whitelist")
    Call<CorpWhiteListResponse> getCorpWhiteList(@Header("Authorization") String token);

    /**
     * The serviceId key is camel case here too; the result type is LegacyToNewStackResponse.
     */
    @GET("v1/newstack/status")
    Call<LegacyToNewStackResponse> serviceIDValidation(@Header("Authorization") String token,
                                                               @Query("serviceId") String serviceId);

    @GET("v1/getcard")
    Call<ElasticGetCardResponse> getElasticSavedCard(@Header("Authorization") String token,
                                                     @Query("serviceid") String serviceId);

    /**
     * The svc and cust variants differ only by the last path segment and share
     * OneLoginTokenResponse. getMindyToken reads the same response type from the v2 path.
     */
    @GET("v3/onelogintoken/svc")
    Call<OneLoginTokenResponse> getOneLoginTokenSvc(@Header("Authorization") String token,
                                                    @Query("serviceid") String serviceId);

    @GET("v2/onelogintoken")
    Call<OneLoginTokenResponse> getMindyToken(@Header("Authorization") String token,
                                              @Query("serviceid") String serviceId);

    @GET("v3/onelogintoken/cust")
    Call<OneLoginTokenResponse> getOneLoginTokenCust(@Header("Authorization") String token,
                                                    @Query("serviceid") String serviceId);

    /**
     * Overloaded with the NominateLines version further down. Java picks the overload by the
     * static type of the third argument, so passing a literal null there does not compile because
     * the call is ambiguous.
     */
    @POST("v1/validatenominatedline/{serviceid}")
    Call<ValidateNominatedLineResponse> validateNominateLine(@Header("Authorization") String token,
                                                             @Path("serviceid") String serviceId,
                                                             @Body Payload.NominatedLinePayload nominatedLinePayload);

    /**
     * Reads by query key, while set, remove and validate put the service id in the path instead.
     */
    @GET("v1/nominatedline")
    Call<NominatedLineResponse> getNominatedLineForFreeCall(@Header("Authorization") String token,
                                                             @Query("serviceid") String serviceId);


    @HTTP(method = "POST", path = "v1/nominatedline/{serviceid}", hasBody = true)
    Call<MaintainNominatedLineResponse> setNominatedLineForFreeCall(@Header("Authorization") String token,
                                                             @Path("serviceid") String serviceId,
                                                             @Body Payload.NominatedLinePayload nominatedLinePayload);

    @HTTP(method = "DELETE", path = "v1/nominatedline/{serviceid}", hasBody = true)
    Call<MaintainNominatedLineResponse> removeNominatedLineForFreeCall(@Header("Authorization") String token,
                                                                       @Path("serviceid") String serviceId,
                                                                       @Body Payload.NominatedLinePayload nominatedLinePayload);

    /**
     * Same endpoint as the set method above but typed to NominateLines.NominatedLinePayload;
     * overload resolution chooses which body type is serialized.
     */
    @HTTP(method = "POST", path = "v1/nominatedline/{serviceid}", hasBody = true)
    Call<MaintainNominatedLineResponse> setNominatedLineForFreeCall(@Header("Authorization") String token,
                                                                    @Path("serviceid") String serviceId,
                                                                    @Body NominateLines.NominatedLinePayload nominatedLinePayload);

    /**
     * The DELETE-with-body overload for the NominateLines payload type.
     */
    @HTTP(method = "DELETE", path = "v1/nominatedline/{serviceid}", hasBody = true)
    Call<MaintainNominatedLineResponse> removeNominatedLineForFreeCall(@Header("Authorization") String token,
                                                                       @Path("serviceid") String serviceId,
                                                                       @Body NominateLines.NominatedLinePayload nominatedLinePayload);

    /**
     * The second validateNominateLine overload, posting to the same path with the NominateLines
     * payload.
     */
    @POST("v1/validatenominatedline/{serviceid}")
    Call<ValidateNominatedLineResponse> validateNominateLine(@Header("Authorization") String token,
                                                             @Path("serviceid") String serviceId,
                                                             @Body NominateLines.NominatedLinePayload nominatedLinePayload);

    /**
     * A POST with no body, so an empty body is sent; the response is parsed into the same
     * LoginResponse type that getToken returns.
     */
    @POST("v1/logout")
    Call<LoginResponse> logout(@Header("Authorization") String token);
}
