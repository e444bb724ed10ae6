/*
 * Tracks per-service bill requests sent through GenericRequest and turns their EventBus responses
 * into BillsEvent posts. Each request method stores a fresh id in one of three slots, registers
 * with the bus and sends the call; the matching onEvent handler clears that slot, copies data from
 * a successful response into the public fields and posts a BillsEvent pointing back at this bean.
 * Slots are shared: summary and statement use requestId, bill payment and both elastic payment
 * calls use paymentReqId, and the two status calls use paymentStatusReqId, so only one request per
 * slot can be pending. The bus registration is dropped only when all three slots are idle.
 */
package com.m1.mym1.bean;

import com.m1.mym1.bean.event.BillsEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.request.IMyM1Request;
import com.m1.mym1.restclient.response.BillPaymentResponse;
import com.m1.mym1.restclient.response.BillPaymentStatusResponse;
import com.m1.mym1.restclient.response.BillStatementResponse;
import com.m1.mym1.restclient.response.BillSummaryResponse;
import com.m1.mym1.restclient.response.ElasticBillPaymentResponse;
import com.m1.mym1.restclient.response.ElasticBillPaymentStatusResponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

public class Bills extends AbstractBean implements Serializable {
    /**
     * Pending-request ids; -1 means idle, any other value is the id that the matching response
     * must carry in myM1Response.requestId.
     */
    private int requestId;
    private int paymentStatusReqId;
    private int paymentReqId;

    /**
     * All three slots start idle, so the first request of each kind is accepted.
     */
    public Bills(String serviceId) {
        this.serviceId = serviceId;
        requestId = -1;
        paymentStatusReqId = -1;
        paymentReqId = -1;
    }

    /**
     * Only runs the EventBus unregister call once all three ids are back to -1, so a response still pending in
     * another group keeps being delivered to this bean.
     */
    private void unregisterEvent() {
        if (requestId == -1 &&
                paymentStatusReqId == -1 &&
                paymentReqId == -1) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void getBillSummary() {
        // A summary or statement already in flight makes this call a no-op, since both share
        // requestId; no event is posted for the dropped call.
        if (requestId > -1) {
            Logger.debug("-----RequestId: " + requestId);
            return;
        }

        // The id is stored before sending so the handler can match the reply; registerEvent is
        // called before the send, pairing with the unregister done in the handlers.
        requestId = CommonUtil.nextRandomInt();
        registerEvent();
        GenericRequest.getInstance().getBillSummary(requestId, serviceId);
    }

    public void getBillStatement(IMyM1Request request, String frequency) {
        if (requestId > -1) {
            return;
        }

        requestId = CommonUtil.nextRandomInt();
        registerEvent();
        // accountNo is filled here only by a successful bill summary response or by direct
        // assignment, so without either this sends null.
        GenericRequest.getInstance().getBillStatement(requestId, serviceId, frequency, accountNo);
    }

    public void billPayment(IMyM1Request request, String billServiceId, String amount, String refID, int pmtMethod) {
        // paymentReqId is shared with both elastic payment calls, so a pending payment of either
        // kind blocks this one.
        if (paymentReqId > -1) {
            return;
        }

        paymentReqId = CommonUtil.nextRandomInt();
        registerEvent();
        // payment method 5 is paid through AXS
        if (pmtMethod != 5) {
            // For example pmtMethod 3 lands here with channel "Telemoney" and refID is not sent;
            // pmtMethod 5 takes the else branch, which sends "AXS" and refID but not pmtMethod.
            GenericRequest.getInstance().billPayment(paymentReqId, billServiceId, "Telemoney", amount, pmtMethod);
        } else {
            GenericRequest.getInstance().billPaymentAxs(paymentReqId, billServiceId, "AXS", refID, amount);
        }
    }

    public void getBillPaymentStatus(IMyM1Request request, String paymentId) {
        if (paymentStatusReqId > -1) {
            return;
        }

        paymentStatusReqId = CommonUtil.nextRandomInt();
        registerEvent();
        GenericRequest.getInstance().getBillPaymentStatus(paymentStatusReqId, paymentId);
    }

    public void elasticBillPaymentAuthorization(String axsTxnId) {
        if (paymentReqId > -1) {
            return;
        }
        paymentReqId = CommonUtil.nextRandomInt();
        registerEvent();
        // Authorization always sends the fixed amount "1" with mode "authorization"; the purchase
        // call below sends the caller's amount with "purchase".
        GenericRequest.getInstance().elasticBillPayment(paymentReqId, axsTxnId, "Elastic", "1",
                ElasticPaymentMode.AUTHORIZATION.toString());
    }

    public void elasticBillPaymentPurchase(String axsTxnId, String amount) {
        if (paymentReqId > -1) {
            return;
        }
        paymentReqId = CommonUtil.nextRandomInt();
        registerEvent();
        GenericRequest.getInstance().elasticBillPayment(paymentReqId, axsTxnId, "Elastic", amount,
                ElasticPaymentMode.PURCHASE.toString());
    }

    public void getElasticBillPaymentStatus(IMyM1Request request, String paymentId, String txnId) {
        // Shares paymentStatusReqId with getBillPaymentStatus, so only one status query of either
        // kind can be outstanding.
        if (paymentStatusReqId > -1) {
            return;
        }

        paymentStatusReqId = CommonUtil.nextRandomInt();
        registerEvent();
        GenericRequest.getInstance().getElasticPaymentStatus(paymentStatusReqId, paymentId, txnId);
    }

    public void onEvent(BillSummaryResponse response) {
        // Every registered Bills instance receives each response of this type from the bus, so the
        // id comparison is what routes a reply to the bean that asked; an idle bean logs and
        // ignores it.
        if (requestId == -1) {
            Logger.error("Received a BillInvoiceResponse event when no request is sent out: " + response.myM1Response.requestId);
            return;
        }
        if (requestId == response.myM1Response.requestId) {
            // The slot is cleared and the registration possibly dropped before the event is
            // posted, so a subscriber reacting to the BillsEvent can start a new summary or
            // statement request at once.
            requestId = -1;
            unregisterEvent();
            // On failure the earlier field values are kept and the event still goes out, with
            // isSuccess false plus the response's status and errorType.
            if (response.myM1Response.isSuccess) {
                BillSummaryResponse.Response resp = response.response;
                this.billPayment = resp.billpayment;
                this.billHistories = resp.billhistories;
                this.accountNo = resp.acctno;
                this.ebillInfo = resp.ebillinfo;
                this.recurringAlert = resp.recurringalert;
            }

            BillsEvent event = new BillsEvent(response.myM1Response.requestId, response.myM1Response.isSuccess, this, response.status);
            event.errorType = response.errorType;
            event.type = BillsEvent.RequestType.BILL_SUMMARY;
            EventBus.getDefault().post(event);
        } else {
            // A different id leaves requestId set, so this bean keeps waiting for its own reply.
            Logger.error("Received a BillInvoiceResponse Event without a matching requestId: " + response.myM1Response.requestId);
        }
    }

    public void onEvent(BillStatementResponse response) {
        if (requestId == -1) {
            Logger.error("Received a BillStatementResponse event when no request is sent out: " + response.myM1Response.requestId);
            return;
        }

        Logger.debug("Received a BillStatementResponse: " + response.toString());

        if (requestId == response.myM1Response.requestId) {
            requestId = -1;
            unregisterEvent();
            if (response.myM1Response.isSuccess) {
                // Only the pdf string is taken from a statement response; no other field of the
                // bean changes.
                this.pdfBase64 = response.response.pdf;
            }

            BillsEvent event = new BillsEvent(response.myM1Response.requestId, response.myM1Response.isSuccess, this, response.status);
            event.errorType = response.errorType;
            event.type = BillsEvent.RequestType.BILL_STATEMENT;
            EventBus.getDefault().post(event);
        } else {
            Logger.error("Received a BillStatementResponse Event without a matching requestId: " + response.myM1Response.requestId);
        }
    }

    public void onEvent(BillPaymentResponse response) {
        if (paymentReqId == -1) {
            Logger.error("Received a BillPaymentResponse event when no request is sent out" + response.myM1Response.requestId);
            return;
        }

        Logger.error(Bills.class.getName() + " response:" + response);

        if (paymentReqId == response.myM1Response.requestId) {
            paymentReqId = -1;
            unregisterEvent();
            if (response.myM1Response.isSuccess) {
                // payTransact is replaced only on success; a failed payment leaves the value from
                // any earlier payment in place.
                this.payTransact = response.response.paytransact;
            }

            BillsEvent event = new BillsEvent(response.myM1Response.requestId, response.myM1Response.isSuccess, this, response.status);
            event.errorType = response.errorType;
            event.type = BillsEvent.RequestType.BILL_PAYMENT;
            EventBus.getDefault().post(event);
        } else {
            Logger.error("Received a BillPaymentResponse Event without a matching requestId: " + response.myM1Response.requestId);
        }
    }

    /**
     * Handles the reply to either elastic payment call and reports it with the same BILL_PAYMENT
     * type as a normal bill payment.
     */
    public void onEvent(ElasticBillPaymentResponse response) {
        if (paymentReqId == -1) {

            Logger.error("Received a BillPaymentResponse event when no request is sent otu" + response.myM1Response.requestId);

            return;
        }

        Logger.error(Bills.class.getName() + " response:" + response);

        if (paymentReqId == response.myM1Response.requestId) {
            paymentReqId = -1;
            unregisterEvent();
            if (response.myM1Response.isSuccess) {
                this.payTransact = response.response.paytransact;
            }

            BillsEvent event = new BillsEvent(response.myM1Response.requestId, response.myM1Response.isSuccess, this, response.status);
            event.errorType = response.errorType;
            event.type = BillsEvent.RequestType.BILL_PAYMENT;
            EventBus.getDefault().post(event);
        } else {
            Logger.error("Received a BillPaymentResponse Event without a matching requestId: " + response.myM1Response.requestId);
        }

    }

    public void onEvent(BillPaymentStatusResponse response) {
        if (paymentStatusReqId == -1) {
            Logger.error("Received a BillPaymentStatusResponse event when no request is sent out: " + response.myM1Response.requestId);
            return;
        }

        Logger.debug("Received BillPaymentStatus response " + response);

        if (paymentStatusReqId == response.myM1Response.requestId) {
            paymentStatusReqId = -1;
            unregisterEvent();
            if (response.myM1Response.isSuccess) {
                BillPaymentStatusResponse.Response resp = response.response;

                // txnAmt, txnTime and txnStatus are also written by the elastic status handler, so
                // the last successful status reply of either kind wins.
                this.txnAmt = resp.txnamt;
                this.txnTime = resp.txntime;
                this.txnStatus = resp.txnstatus;
            }

            BillsEvent event = new BillsEvent(response.myM1Response.requestId, response.myM1Response.isSuccess, this, response.status);
            event.errorType = response.errorType;
            event.type = BillsEvent.RequestType.BILL_PAYMENT_STATUS;
            EventBus.getDefault().post(event);
        } else {
            Logger.error("Received a BillPaymentStatusResponse Event without a matching requestId: " + response.myM1Response.requestId);
        }

    }

    public void onEvent(ElasticBillPaymentStatusResponse response) {
        if (paymentStatusReqId == -1) {
            Logger.error("Received a BillPaymentStatusResponse event when no request is sent out: " + response.myM1Response.requestId);
            return;
        }

        Logger.debug("Received ElasticBillPaymentStatusResponse response " + response);

        if (paymentStatusReqId == response.myM1Response.requestId) {
            paymentStatusReqId = -1;
            unregisterEvent();
            if (response.myM1Response.isSuccess) {
                ElasticBillPaymentStatusResponse.Response resp = response.response;

                this.txnAmt = resp.txnamt;
                this.txnTime = resp.txntime;
                this.txnStatus = resp.txnstatus;
                // Unlike the plain status reply, this also fills cardNumber and cardType; a later
                // plain status reply leaves them unchanged.
                this.cardNumber = resp.cardnumber;
                this.cardType = resp.cardtype;
            }

            BillsEvent event = new BillsEvent(response.myM1Response.requestId, response.myM1Response.isSuccess, this, response.status);
            event.errorType = response.errorType;
            // Posted as ELASTIC_PAYMENT_STATUS, separate from the BILL_PAYMENT_STATUS used for
            // plain status replies.
            event.type = BillsEvent.RequestType.ELASTIC_PAYMENT_STATUS;
            EventBus.getDefault().post(event);
        } else {
            Logger.error("Received a BillPaymentStatusResponse Event without a matching requestId: " + response.myM1Response.requestId);
        }
    }

    // getter setter
    public List<BillHistory> getBillHistories() {
        return billHistories;
    }

    public void setBillHistories(List<BillHistory> billHistories) {
        this.billHistories = billHistories;
    }

    public String serviceId;

    public BillPayment billPayment;

    public boolean recurringAlert;

    /**
     * The only private data field; it is read and replaced through the accessors above and by a
     * successful summary response.
     */
    private List<BillHistory> billHistories;

    public PayTransact payTransact;

    public String txnAmt;
    public Long txnTime;
    public String txnStatus;

    // for elastic payment
    public String cardNumber;
    public String cardType;
    // for bill statement
    public String pdfBase64;
    public String accountNo;

    public EBill ebillInfo;

    /**
     * Supplies the mode string passed to elasticBillPayment; toString returns the lowercase value
     * instead of the constant name, so PURCHASE gives "purchase".
     */
    private enum ElasticPaymentMode {
        PURCHASE("purchase"),
        AUTHORIZATION("authorization");

        private String value;

        ElasticPaymentMode(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }

    }

}
