/*
 * Base class for every REST response bean. Gson fills status from the body, and GenericCallback
 * sets errorType and myM1Response after parsing. The HTTP code constants drive that
 * classification. The 401 status codes map to re-login or step-up login error types. toString
 * prints the bean as pretty JSON for logging.
 */
package com.m1.mym1.restclient.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.m1.mym1.bean.Status;
import com.m1.mym1.bean.event.AbstractBeanEvent;

/**
 * Top Class for holding all info that come from the REST API
 */

public abstract class AbstractResponse {

    /**
     * GenericCallback fills it with the request id, HTTP code, message and success flag just
     * before the bean is posted.
     */
    public MyM1Response myM1Response;  //this would be set later on

    public Status status;

    /**
     * Set by GenericCallback: null for a 200, UNEXPECTED_ERROR for client-side failures, otherwise
     * the type getErrorType picks from the HTTP code.
     */
    public AbstractBeanEvent.GeneralErrorType errorType;

    public static final String HEADERS_ERROR_CODE = "error_code";
    public static final String HEADERS_ERROR_DESCRIPTION = "error_description";
    //normal http response code
    public static final int SUCCESS_200 = 200;
    public static final int SUCCESS_204 = 204;
    public static final int CREATED_201 = 201;
    public static final int BAD_REQUEST_400 = 400;
    public static final int CONFLICT_409 = 409;
    public static final int NOT_FOUND_404 = 404;
    public static final int AUTH_ERR_401 = 401;
    public static final int FORBIDDEN_403 = 403;
    public static final int OTHERS_500 = 500;
    /**
     * Same value as CONFLICT_409, so both names refer to one code.
     */
    public static final int EXISTS_409 = 409;
    public static final String FUTURE_DATE_ERROR_CODE = "-400001";

    /**
     * Token expired
     */
    private static final String TOKEN_EXPIRED = "token_expired";

    /**
     * Invalid Token
     */
    private static final String INVALID_TOKEN = "invalid_token";

    /**
     * Unauthorised Access
     */
    private static final String UNAUTHORISED_ACCESS = "unauthorized_access";

    /**
     * Login (Access) Token Required
     */
    private static final String TOKEN_REQUIRED = "login_token_required";

    /**
     * Matching is exact and case-sensitive, unlike the biokey check in GenericCallback. For
     * example, "token_expired" gives RELOGIN_REQUIRED, "login_token_required" gives
     * STEPUP_LOGIN_REQUIRED, and "Token_Expired" falls to OTHERS.
     */
    public AbstractBeanEvent.GeneralErrorType getUnauthorizedErrType(String errorCode) {

        switch (errorCode) {
            case UNAUTHORISED_ACCESS:
            case INVALID_TOKEN:
            case TOKEN_EXPIRED:
                return AbstractBeanEvent.GeneralErrorType.RELOGIN_REQUIRED;

            case TOKEN_REQUIRED:
                return AbstractBeanEvent.GeneralErrorType.STEPUP_LOGIN_REQUIRED;

            default:
                break;
        }
        return AbstractBeanEvent.GeneralErrorType.OTHERS;
    }


    public void setMyM1Response(MyM1Response myM1Response) {
        this.myM1Response = myM1Response;
    }

    @Override
    public String toString() {
        GsonBuilder builder = new GsonBuilder();
        builder.setPrettyPrinting();
        Gson gson = builder.create();
        // Serializes every non-transient field, including myM1Response, so the debug log in
        // GenericCallback shows the whole bean.
        return gson.toJson(this);
    }
}
