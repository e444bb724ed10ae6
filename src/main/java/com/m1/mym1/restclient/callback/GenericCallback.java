/*
 * Turns each Retrofit result into a response bean of the requested class and posts it on the
 * EventBus. onResponse does four things in order. It first stores any Authorization header as the
 * session JWT. It then takes the body on success, or parses the error body with Gson. Next it
 * classifies the HTTP code with getErrorType. Finally it attaches a MyM1Response before posting.
 * onFailure sends transport failures to postUnexpectedErrorResponse, and so do empty or unreadable
 * bodies. That method builds a bare instance of the class and marks it as a client-side error with
 * code -1.
 */
package com.m1.mym1.restclient.callback;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;

import com.m1.mym1.R;
import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.Status;
import com.m1.mym1.bean.event.AbstractBeanEvent;
import com.m1.mym1.restclient.response.AbstractResponse;
import com.m1.mym1.restclient.response.MyM1Response;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ErrorMessages;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every outcome of a call ends as one T, tagged with requestId and passed to EventBus.getDefault().post. The one
 * exception is when T cannot be instantiated in postUnexpectedErrorResponse.
 */
public class GenericCallback<T extends AbstractResponse> implements Callback<T> {

    /**
     * Copied into every MyM1Response this callback builds, whether the call succeeded, failed or
     * broke, so one callback instance serves one request id.
     */
    protected int requestId;
    /**
     * Used both as the Gson target for error bodies and, through newInstance, for synthetic error
     * responses, so the class needs an accessible no-argument constructor.
     */
    protected Class<T> responseClass;
    /**
     * Used only for error bodies; success bodies are converted by the Retrofit converter set up in
     * MyM1Request.
     */
    protected Gson gson;
    /**
     * Only this exact code sets isSuccess, so a 201 with a body is posted with isSuccess false.
     */
    private int successCode = 200;

    public GenericCallback(Class<T> responseClass, int requestId) {
        this.requestId = requestId;
        this.responseClass = responseClass;
        this.gson = new Gson();
    }

    /**
     * Maps an HTTP code to an error type; null means success. Only 200 counts as success, so 201
     * and 204 fall to OTHERS.
     */
    public AbstractBeanEvent.GeneralErrorType getErrorType(T response, int code) {
        switch (code) {
            case AbstractResponse.SUCCESS_200: {
                return null;
            }
            case AbstractResponse.CONFLICT_409: {
                return AbstractBeanEvent.GeneralErrorType.DUPLICATE_REQUEST;
            }
            case AbstractResponse.BAD_REQUEST_400: {
                // Only a status code equal to "invalid_biokey", ignoring case, separates biometric
                // key errors from other bad input; a 400 with no status block gives INVALID_INPUT.
                if (response.status != null && "invalid_biokey".equalsIgnoreCase(response.status.code))
                    return AbstractBeanEvent.GeneralErrorType.INVALID_BIOKEY;

                return AbstractBeanEvent.GeneralErrorType.INVALID_INPUT;
            }
            case AbstractResponse.AUTH_ERR_401: {
                // The status code string is mapped by AbstractResponse.getUnauthorizedErrType, so
                // "token_expired" gives RELOGIN_REQUIRED and "login_token_required" gives
                // STEPUP_LOGIN_REQUIRED.
                return response.status != null ? response.getUnauthorizedErrType(response.status.code) : AbstractBeanEvent.GeneralErrorType.OTHERS;
            }
            case AbstractResponse.FORBIDDEN_403: {
                return AbstractBeanEvent.GeneralErrorType.FORBIDDEN;
            }
            case AbstractResponse.NOT_FOUND_404: {
                return AbstractBeanEvent.GeneralErrorType.NOT_FOUND;
            }
            default: {
                return AbstractBeanEvent.GeneralErrorType.OTHERS;
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Transport failures have no HTTP code or body, so they always become an unexpected-error
        // bean with code -1 and this message.
        String msg = ErrorMessages.getErrorMessage(t);

        postUnexpectedErrorResponse(msg);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {


        // The header is read before the body is checked, so a refreshed token is stored even when
        // the call then fails or its body is empty.
        Headers headers = response.headers();
        if (headers != null) {
            String token = headers.get("Authorization");
            if (!CommonUtil.isBlank(token)) {
                M1Application.getUserSession().setJwtAccessToken(token);
            }
        }

        T data = null;

        // isSuccessful covers every 2xx code, so a 204, whose body Retrofit leaves null, falls
        // into the null check below and is posted as an unexpected error.
        if (response.isSuccessful()) {
            data = response.body();

            if (data == null) {
                // The same formatted message with code A1101 is used for an empty error body, so
                // subscribers cannot tell these two cases apart.
                postUnexpectedErrorResponse(String.format(M1Application.getAppContext().getString(R.string.error_msg_params),"A1101"));
                return;
            }
        } else {
            try {
                // Error bodies bypass the Retrofit converter and are parsed into the same response
                // class, so the server's status block still reaches subscribers; a read or parse
                // failure is only logged and leaves data null.
                data = gson.fromJson(response.errorBody().string(), responseClass);
            } catch (IOException e) {
                Logger.reportError(GenericCallback.class.getName(),e);
            } catch (JsonSyntaxException jsonSyntaxException){
                Logger.reportError(GenericCallback.class.getName(), jsonSyntaxException);
            }


            //safe check on data==null after try catch
            if (data == null) {
                Logger.info(responseClass.getName() + " unsuccessful callback with empty body " + response);
                postUnexpectedErrorResponse(String.format(M1Application.getAppContext().getString(R.string.error_msg_params),"A1101"));
                return;
            }
        }
        // Set on success too, where a 200 makes it null.
        data.errorType = this.getErrorType(data, response.code());


        // errMessage is taken from the body's status description on success as well as on error,
        // and is null when the body has no status block.
        data.setMyM1Response(new MyM1Response(requestId, response.code(), data.status != null ? data.status.description : null,
                response.code() == successCode ? true : false));

        // Subscribers receive the bean by its type and tell calls apart through
        // myM1Response.requestId.
        EventBus.getDefault().post(data);

    }


    public void postUnexpectedErrorResponse(String msg) {
        try {
            // If instantiation fails, the exceptions below are only logged and no event is posted
            // for this request.
            T response = responseClass.newInstance();
            response.setMyM1Response(new MyM1Response(requestId, -1, msg, false));
            //client-side error
            response.errorType = AbstractBeanEvent.GeneralErrorType.UNEXPECTED_ERROR;
            // A fresh Status with code "-1" holds the same text as myM1Response.errMessage, so
            // code reading either field sees the message.
            response.status = new Status();
            response.status.code = "-1";
            response.status.description = msg;
            Logger.debug("---------Sent out response " + response);
            EventBus.getDefault().post(response);
        } catch (InstantiationException ie) {
            Logger.reportError("GenericCallback Callback InstantiationException:", ie);
        } catch (IllegalAccessException iae) {
            Logger.reportError("GenericCallback Callback IllegalAccessException:", iae);
        }
    }
}
