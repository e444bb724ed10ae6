/*
 * Manages a customer's MSS nominated lines through four asynchronous calls: fetch details, add a
 * line, remove a line and set the primary line. Each call takes a random request id, calls
 * registerEvent and sends through the GenericRequest singleton. The matching onEvent clears the
 * id, updates this bean and reposts a MssNominateEvent whose actionType tells subscribers which
 * call finished (0 fetch, 1 set primary, 2 add, 3 remove). Successful fetches are also cached in
 * the main UI state, keyed by mobilephone. The bean leaves the default EventBus only once all four
 * ids are back to -1.
 */
package com.m1.mym1.bean;

import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.event.MssNominateEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.request.IMyM1Request;
import com.m1.mym1.restclient.response.AddMSSNominatedLineResponse;
import com.m1.mym1.restclient.response.MSSNominatedLineResponse;
import com.m1.mym1.restclient.response.RemoveMSSNominatedLineResponse;
import com.m1.mym1.restclient.response.SetPrimaryNumberResponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MssNominate extends AbstractBean {
    public List<MssLineInfo> mssNominateDetails;
    public String address;
    public String nominatorCustId;
    public Nominee nominee;
    public boolean eligible;
    public String mobilephone;
    public String custid;
    /**
     * Pending request ids, one per call, where -1 means idle; each request method returns early
     * while its id is above -1.
     */
    private int reqId;
    private int addReqId;
    private int removeReqId;
    private int reqForPrimaryId;
    public boolean result; // whether add/remove/set primary succeeded

    /**
     * Leaves mobilephone and custid null, and getMssNominate uses them as the cache key and as
     * request parameters.
     */
    public MssNominate (){
        reqId = -1;
        addReqId = -1;
        removeReqId = -1;
        reqForPrimaryId= -1;
    }
    public MssNominate(String mobileNo, String custId){
        mobilephone = mobileNo;
        custid = custId;
        reqId = -1;
        addReqId = -1;
        removeReqId = -1;
        reqForPrimaryId= -1;

    }


    /**
     * A reply to one call must not take the bean off the bus while another call still waits for
     * its own reply.
     */
    private void unregisterEvent(){
        // only unregister once no request is pending
        if (reqId ==-1 && addReqId ==-1 && removeReqId == -1 && reqForPrimaryId ==-1){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * On success the reply replaces mssNominateDetails with the returned line list, and it is
     * reposted with actionType 2.
     */
    public void addNominationLine(final IMyM1Request restClientRef, final Payload.MssNominatePayload pinForm){
        // avoid repeated request
        if (addReqId >-1) return;

        addReqId = CommonUtil.nextRandomInt();
        registerEvent();

        GenericRequest.getInstance().addMssNominateLine(addReqId, pinForm);
    }
    /**
     * Without forceRefresh, a cached event is posted at once and a fresh request is still sent, so
     * subscribers get the cached event and then the new one. With forceRefresh only the new one
     * arrives. While a fetch is pending the method returns before the cache replay, so nothing is
     * posted.
     */
    public void getMssNominate(boolean forceRefresh){
        // avoid repeated request
        if (reqId >-1) return;

        // The cache is keyed by event class together with mobilephone.
        MssNominateEvent mssEvent = (MssNominateEvent) M1Application.getMainUiState().getEvent(MssNominateEvent.class,mobilephone );
        if ( mssEvent!= null) {
            // has a cached value, send back to subscriber
            if (!forceRefresh) {
                EventBus.getDefault().post(mssEvent);
            }
        }

        // The network request is sent whether or not a cached event existed.
        reqId = CommonUtil.nextRandomInt();
        registerEvent();
        GenericRequest.getInstance().requestMssNominateLine(reqId, mobilephone, custid);
    }

    public void onEvent(MSSNominatedLineResponse mssNominateResponse){
        if (reqId == mssNominateResponse.myM1Response.requestId){
            // Cleared before unregisterEvent so the all-idle check counts this call as finished.
            reqId = -1;
            unregisterEvent();

            Logger.error(MssNominate.class.getName() + " mssNominateResponse:" + mssNominateResponse);

            MssNominateEvent mssNominateEvent = new MssNominateEvent(mssNominateResponse.myM1Response.requestId,
                    mssNominateResponse.myM1Response.isSuccess, this,mssNominateResponse.status);
            mssNominateEvent.errorType = mssNominateResponse.errorType;

            // On failure the fields keep their earlier values and the cache is not updated, so the
            // previous cached event stays in place.
            if (mssNominateResponse.myM1Response.isSuccess){
                // A null msseligiblelines leaves mssNominateDetails holding its previous list.
                if(mssNominateResponse.response.msseligiblelines!= null)
                    mssNominateDetails = mssNominateResponse.response.msseligiblelines.msslineinfo;

                nominee= mssNominateResponse.response.nominee;
                eligible =mssNominateResponse.response.msseligible ;
                nominatorCustId = mssNominateResponse.response.nominatorcustid;
                // A null address is stored as an empty string.
                if(mssNominateResponse.response.address == null)
                    address="";
                else
                    address =mssNominateResponse.response.address ;

                // The cached object is the same one posted below, so the actionType set afterwards
                // also reads 0 when it is replayed.
                M1Application.getMainUiState().putEvent(MssNominateEvent.class,mobilephone, mssNominateEvent);
            }


            // 0: nomination details
            mssNominateEvent.actionType = 0;
            EventBus.getDefault().post(mssNominateEvent);

        }else{
            Logger.error("Received a Event without a matching requestId: "
                    + mssNominateResponse.myM1Response.requestId);
        }
    }


    public void onEvent(AddMSSNominatedLineResponse mssNominateResponse){
        // Replies with other ids are only logged, and addReqId stays set.
        if (addReqId == mssNominateResponse.myM1Response.requestId){
            addReqId = -1;
            unregisterEvent();

            Logger.error(MssNominate.class.getName() + " AddMSSNominatedLineResponse:" + mssNominateResponse);
            MssNominateEvent mssNominateEvent = new MssNominateEvent(mssNominateResponse.myM1Response.requestId,
                    mssNominateResponse.myM1Response.isSuccess, this,mssNominateResponse.status);
            // On failure mssNominateDetails keeps its previous list.
            if (mssNominateResponse.myM1Response.isSuccess){
                mssNominateDetails = mssNominateResponse.response.mssnominatedlinesresult;
            }

            mssNominateEvent.errorType = mssNominateResponse.errorType;
            // 2: add nominated line
            mssNominateEvent.actionType = 2;
            EventBus.getDefault().post(mssNominateEvent);

        }else{
            Logger.error("Received a Event without a matching requestId: "
                    + mssNominateResponse.myM1Response.requestId);
        }
    }
    /**
     * The reply sets result and is reposted with actionType 3; it does not change
     * mssNominateDetails.
     */
    public void removeNominationLine(final IMyM1Request restClientRef, final Payload.MssDeletePayload pinForm){
        // avoid repeated request
        if (removeReqId >-1) return;

        removeReqId = CommonUtil.nextRandomInt();
        registerEvent();
        GenericRequest.getInstance().removeMssNominateLine(removeReqId, pinForm);
    }

    public void onEvent(RemoveMSSNominatedLineResponse mssNominateResponse){
        if (removeReqId == mssNominateResponse.myM1Response.requestId){
            removeReqId = -1;
            unregisterEvent();

            Logger.error(MssNominate.class.getName() + " RemoveMSSNominatedLineResponse:" + mssNominateResponse);
            MssNominateEvent mssNominateEvent = new MssNominateEvent(mssNominateResponse.myM1Response.requestId,
                    mssNominateResponse.myM1Response.isSuccess, this,mssNominateResponse.status);

            // response.result is read only when the call succeeded; otherwise result is false.
            result = mssNominateResponse.myM1Response.isSuccess ? mssNominateResponse.response.result : false;


            mssNominateEvent.errorType = mssNominateResponse.errorType;
            // 3: remove nominated line
            mssNominateEvent.actionType = 3;
            EventBus.getDefault().post(mssNominateEvent);


        }else{
            Logger.error("Received a Event without a matching requestId: "
                    + mssNominateResponse.myM1Response.requestId);
        }
    }


    /**
     * Same one-pending guard; the reply sets result and is reposted with actionType 1.
     */
    public void setPrimaryNominationLine(final IMyM1Request restClientRef, final Payload.MssPrimaryKeyPayload pinForm){
        if (reqForPrimaryId  >-1) return;

        reqForPrimaryId = CommonUtil.nextRandomInt();
        registerEvent();
        GenericRequest.getInstance().setPrimaryNominateLine(reqForPrimaryId, pinForm);
    }

    public void onEvent(SetPrimaryNumberResponse mssNominateResponse){
        if (reqForPrimaryId == mssNominateResponse.myM1Response.requestId){
            reqForPrimaryId = -1;
            unregisterEvent();

            Logger.error(MssNominate.class.getName() + " SetPrimaryNumberResponse:" + mssNominateResponse);
            MssNominateEvent mssNominateEvent = new MssNominateEvent(mssNominateResponse.myM1Response.requestId,
                    mssNominateResponse.myM1Response.isSuccess, this,mssNominateResponse.status);
            // As with removal, result is false whenever the call failed.
            result =(mssNominateResponse.myM1Response.isSuccess) ? mssNominateResponse.response.result :false;

            mssNominateEvent.errorType = mssNominateResponse.errorType;
            // 1: set primary line
            mssNominateEvent.actionType = 1;
            EventBus.getDefault().post(mssNominateEvent);

        }else{
            Logger.error("Received a Event without a matching requestId: "
                    + mssNominateResponse.myM1Response.requestId);
        }
    }



}
