/*
 * Holds one user's login credentials and runs three asynchronous calls through the GenericRequest
 * singleton: get token, upgrade token and logout. Each call takes a random request id, calls
 * registerEvent and sends the request. onEvent(LoginResponse) matches the reply's id against the
 * pending ids and clears the one that matches. On success it copies the returned token fields onto
 * this bean, then reposts a LoginEvent whose type names the call. An id of -1 means idle, and the
 * bean leaves the default EventBus only when all three are idle.
 */
package com.m1.mym1.bean;

import com.m1.mym1.bean.event.LoginEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.request.IMyM1Request;
import com.m1.mym1.restclient.response.LoginResponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

public class Login extends AbstractBean{
    /**
     * Pending request ids, where -1 means none is pending; each request method returns early while
     * its id is above -1.
     */
    private int tokenRequestId;
    private int logoutRequestId;
    private int upgradeTokenRequestId;
    /**
     * Credentials sent with getToken; upgradeToken sends only m1IdSession and m1IdNo.
     */
    public String session;
    public String m1IdNo;
    public String m1IdSession;
    public String msisdn;
    /**
     * Filled from a successful token or upgrade reply; only the token reply sets loginId, so an
     * upgrade keeps the earlier loginId.
     */
    public String token;
    public String custId;
    public String custIdType;
    public String loginId;

    /**
     * Leaves all four credentials null, and getToken forwards them as they are.
     */
    public Login(){
        this(null,null,null,null);
    }

    public Login(String session, String m1IdNo, String m1IdSession, String msisdn){
        this.session = session;
        this.m1IdNo = m1IdNo;
        this.m1IdSession = m1IdSession;
        this.msisdn = msisdn;
        // All ids start idle, so the first call of each request method is not blocked.
        tokenRequestId = -1;
        logoutRequestId = -1;
        upgradeTokenRequestId = -1;
    }

    /**
     * Calls EventBus.getDefault().unregister(this) only when all three ids are back to -1, so a token, upgrade or
     * logout that is still pending keeps receiving responses.
     */
    private void unregisterEvent(){
        if (tokenRequestId==-1 && logoutRequestId ==-1 && upgradeTokenRequestId == -1)
            EventBus.getDefault().unregister(this);
    }

    /**
     * Requests a login token; the result is posted as a LoginEvent.
     */
    public void getToken(final IMyM1Request restClientRef, final String category, final boolean dataOnly){
        // avoid repeated request
        if (tokenRequestId >-1) return;

        // The id is stored before the request is sent so the reply can be matched; until a reply
        // with this id arrives, further getToken calls return early.
        tokenRequestId = CommonUtil.nextRandomInt();
        registerEvent();

        GenericRequest.getInstance().getToken(tokenRequestId, session, m1IdNo, m1IdSession, msisdn, category, dataOnly);
    }

    /**
     * Sends m1IdSession and m1IdNo with a fresh id; a successful reply updates token, custId and
     * custIdType and is reposted as UPGRADE_TOKEN.
     */
    public void upgradeToken(final IMyM1Request restClientRef, final String category){
        // avoid repeated request
        if (upgradeTokenRequestId >-1) return;

        upgradeTokenRequestId = CommonUtil.nextRandomInt();
        registerEvent();

        GenericRequest.getInstance().upgradeToken(upgradeTokenRequestId, m1IdSession, m1IdNo, category);
    }

    /**
     * Same one-pending guard; the reply changes no fields and is only reposted as a LOGOUT_REQ
     * LoginEvent.
     */
    public void logout(final IMyM1Request restClientRef){
        if (logoutRequestId >-1) return;

        logoutRequestId = CommonUtil.nextRandomInt();
        registerEvent();
        GenericRequest.getInstance().logout(logoutRequestId);
    }

    /**
     * Ids are checked in the order token, logout, upgrade. For example, with token id 42 and
     * logout id 7 pending, a reply with id 7 takes the logout branch and tokenRequestId stays 42,
     * so the bean stays registered.
     */
    public void onEvent(LoginResponse loginResponse){
        // Nothing pending: the reply is logged and dropped without a LoginEvent.
        if (tokenRequestId ==-1 && logoutRequestId ==-1 && upgradeTokenRequestId == -1){
            Logger.error("Received a LoginResponse event when queue are empty: " + loginResponse.myM1Response.requestId);
            return;
        }

        Logger.error(Login.class.getName() + " loginResponse:" + loginResponse);

        if (tokenRequestId ==loginResponse.myM1Response.requestId){
            // Cleared before unregisterEvent so its all-idle check sees this call as finished, and
            // before posting so a subscriber can call getToken again.
            tokenRequestId = -1;
            unregisterEvent();

            // On failure the earlier token fields stay, and the event still goes out with
            // isSuccess false.
            if (loginResponse.myM1Response.isSuccess){
                token = loginResponse.response.token;
                custId = loginResponse.response.custid;
                custIdType = loginResponse.response.custidtype;
                loginId = loginResponse.response.loginid;
            }

            // The event carries this bean, so subscribers read token, custId and the other fields
            // from it.
            LoginEvent loginEvent = new LoginEvent(loginResponse.myM1Response.requestId,
                    loginResponse.myM1Response.isSuccess, this,loginResponse.status);
            loginEvent.errorType = loginResponse.errorType;
            loginEvent.type = LoginEvent.Type.GET_LOGIN_TOKEN;
            EventBus.getDefault().post(loginEvent);

        }else if(logoutRequestId ==loginResponse.myM1Response.requestId){
            logoutRequestId =-1;
            unregisterEvent();

            LoginEvent listPaymentsEvent = new LoginEvent(loginResponse.myM1Response.requestId,
                    loginResponse.myM1Response.isSuccess, this,loginResponse.status);
            listPaymentsEvent.type = LoginEvent.Type.LOGOUT_REQ;
            listPaymentsEvent.errorType = loginResponse.errorType;
            EventBus.getDefault().post(listPaymentsEvent);

        }else if(upgradeTokenRequestId == loginResponse.myM1Response.requestId){
            upgradeTokenRequestId = -1;
            unregisterEvent();

            if (loginResponse.myM1Response.isSuccess){
                token = loginResponse.response.token;
                custId = loginResponse.response.custid;
                custIdType = loginResponse.response.custidtype;
            }

            LoginEvent loginEvent = new LoginEvent(loginResponse.myM1Response.requestId,
                    loginResponse.myM1Response.isSuccess, this,loginResponse.status);
            loginEvent.errorType = loginResponse.errorType;
            loginEvent.type = LoginEvent.Type.UPGRADE_TOKEN;
            EventBus.getDefault().post(loginEvent);

        }else{
            // Reached when the id matches no pending call, e.g. a reply for another Login
            // instance; it is only logged.
            Logger.error("Received a LoginResponse Event without a matching tokenRequestId: "
                    + loginResponse.myM1Response.requestId);
        }
    }
}
