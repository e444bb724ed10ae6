/*
 * Reads and saves the stored payment card for one service, turning each REST response into a
 * ManageCardEvent posted on the default EventBus. getSavedCard and saveCard share one requestId,
 * so only one of the two operations can be pending at a time; a call made while another is
 * outstanding returns without effect. Each onEvent overload accepts only the response matching
 * that id, resets it to -1, unregisters the bean and tags the event as GET_CARD or SAVE_CARD so
 * listeners can tell them apart. Nothing is cached in the session.
 */
package com.m1.mym1.bean;

import com.m1.mym1.bean.event.ManageCardEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.response.ElasticGetCardResponse;
import com.m1.mym1.restclient.response.ElasticSaveCardresponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

/**
 * Models M1 Elastic Card.
 */

public class ElasticCard extends AbstractBean implements Serializable {

    public static final String KEY_MASKED_CARD_NO = "ELASTIC_MASKED_CARD_NO";
    public String serviceId;
    /**
     * Shared pending-request id for both card operations; -1 means idle.
     */
    private int requestId;

    public ElasticGetCardResponse.Response cardDetails;

    public ElasticCard(String serviceId) {
        this.serviceId = serviceId;
        requestId = -1;
    }

    private void unregisterEvent() {
        if (requestId == -1) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void getSavedCard() {
        if (requestId > -1) {
            return;
        }
        requestId = CommonUtil.nextRandomInt();
        registerEvent();
        GenericRequest.getInstance().getElasticSavedCard(requestId, serviceId);
    }

    public void onEvent(ElasticGetCardResponse elasticGetCardResponse) {
        if (requestId == -1) {
            Logger.error("Received a ElasticGetCardResponse event when no request is sent out: " + elasticGetCardResponse.myM1Response.requestId);
            return;
        }
        if (requestId == elasticGetCardResponse.myM1Response.requestId) {
            requestId = -1;
            unregisterEvent();

            // cardDetails is overwritten whether or not isSuccess holds, so after a failed fetch
            // it holds whatever the failed response carried, possibly null.
            cardDetails = elasticGetCardResponse.response;

            ManageCardEvent event = new ManageCardEvent(elasticGetCardResponse.myM1Response.requestId,
                    elasticGetCardResponse.myM1Response.isSuccess, this, elasticGetCardResponse.status);
            event.errorType = elasticGetCardResponse.errorType;
            event.type = ManageCardEvent.RequestType.GET_CARD;
            EventBus.getDefault().post(event);
        } else {
            Logger.error("Received a elasticGetCardResponse Event without a matching requestId: " + elasticGetCardResponse.myM1Response.requestId);
            return;
        }
    }

    /**
     * endUserInfo and nonce are passed straight to the save request; serviceId is not sent with
     * it.
     */
    public void saveCard(String endUserInfo, String nonce) {
        if (requestId > -1) {
            return;
        }
        requestId = CommonUtil.nextRandomInt();
        registerEvent();
        GenericRequest.getInstance().elasticSaveCard(requestId, endUserInfo, nonce);
    }

    /**
     * Only the outcome, status and errorType reach listeners; no card data is copied from a save
     * response.
     */
    public void onEvent(ElasticSaveCardresponse elasticSaveCardresponse) {
        if (requestId == -1) {
            Logger.error("Received a ElasticSaveCardresponse event when no request is sent out: " + elasticSaveCardresponse.myM1Response.requestId);
            return;
        }
        if (requestId == elasticSaveCardresponse.myM1Response.requestId) {
            requestId = -1;
            unregisterEvent();

            ManageCardEvent event = new ManageCardEvent(elasticSaveCardresponse.myM1Response.requestId,
                    elasticSaveCardresponse.myM1Response.isSuccess, this, elasticSaveCardresponse.status);
            event.errorType = elasticSaveCardresponse.errorType;
            event.type = ManageCardEvent.RequestType.SAVE_CARD;
            EventBus.getDefault().post(event);
        } else {
            Logger.error("Received a saveCardResponse Event without a matching requestId: " + elasticSaveCardresponse.myM1Response.requestId);
            return;
        }
    }
}
