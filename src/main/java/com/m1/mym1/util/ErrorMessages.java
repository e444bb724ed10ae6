/*
 * Turns network failures and Retrofit responses into user-facing error text or a typed response
 * object. getErrorMessage logs a throwable and maps it to a localized message. parseResponse takes
 * the body of a successful response, or otherwise parses the error body into the same class with
 * Gson. Whenever that leaves null, it falls back to createEmptyResponse, so callers get an object
 * with a status unless reflection also fails.
 */
package com.m1.mym1.util;

import com.m1.mym1.R;
import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.Status;
import com.m1.mym1.restclient.response.AbstractResponse;

import java.net.SocketTimeoutException;

import javax.net.ssl.SSLPeerUnverifiedException;

import retrofit2.Response;

public class ErrorMessages {

    /**
     * Identify the exception type and return the error message
     * @param throwable exception
     * @return failure message with error code
     */
    public static String getErrorMessage(Throwable throwable) {
        String errorMessage;
        // Certificate error
        if (throwable instanceof SSLPeerUnverifiedException) {
            Logger.reportError("Certificate error", throwable);
            errorMessage = M1Application.getAppContext().getString(R.string.error_certificate_message);
        }
        // Timeout error
        else if (throwable instanceof SocketTimeoutException) {
            Logger.reportError("Timeout exception", throwable);
            errorMessage = String.format(M1Application.getAppContext().getString(R.string.error_msg_params), "A1105");
        }
        // Other error
        else {
            Logger.reportError("Other exception", throwable);
            errorMessage = String.format(M1Application.getAppContext().getString(R.string.error_msg_params), "A1101");
        }

        return errorMessage;
    }

    /**
     * Instantiates clazz through its no-arg constructor and gives it a status with code 100 and
     * the A1101 message. Returns null if instantiation or the status assignment throws; the
     * failure is only logged.
     */
    private static <T extends AbstractResponse> T createEmptyResponse(Class<T> clazz) {
        T resp = null;
        try {
            resp = clazz.newInstance();
            resp.status = new Status();
            resp.status.code = "100";
            resp.status.description = String.format(M1Application.getAppContext().getString(R.string.error_msg_params), "A1101");
        } catch (Exception ex) {
            Logger.reportError("genObjFromUnknownResponse while creating obj", ex);
        }
        return resp;
    }

    public static <T extends AbstractResponse> T parseResponse(Response<T> response, Class<T> clazz) {
        T resp = null;

        if (response.isSuccessful()) {
            resp = response.body();
        } else {
            try {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                // Expects error bodies to follow the same schema as success bodies. A parse
                // failure, or a missing error body, is logged and leaves resp null.
                resp = gson.fromJson(response.errorBody().string(), clazz);
            } catch (Exception ex) {
                Logger.reportError("getObjFromResponse", ex);
            }
        }

        // Also covers a successful response whose body is null.
        if (resp == null) {
            resp = createEmptyResponse(clazz);
        }
        return resp;
    }

}
