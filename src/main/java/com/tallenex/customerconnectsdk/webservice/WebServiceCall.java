/*
 * Runs one authenticated REST call off the main thread and hands the parsed result to a callback.
 * The constructor fills an AsyncCallTask, and execute queues it on one static single-thread
 * executor, so calls from all instances run one at a time in submission order. In the background
 * the task resolves the base URL, obtains an access token by password grant when none is stored,
 * sends the request through HttpRequester and, on an invalid_token error, refreshes the token and
 * retries once. Tokens live in CredentialHelper storage and are shared by later calls; the result
 * and any error reach the callback in onPostExecute.
 */
package com.tallenex.customerconnectsdk.webservice;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import com.tallenex.customerconnectsdk.R;
import com.tallenex.customerconnectsdk.credentials.CredentialHelper;
import com.tallenex.customerconnectsdk.model.TestData;
import com.tallenex.customerconnectsdk.service.CCService;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.ExceptionHelper;
import com.tallenex.customerconnectsdk.webservice.response.TokenResponse;
import com.tallenex.customerconnectsdk.webservice.serializer.TestResultSerializer;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLSocketFactory;

public class WebServiceCall<T, K> {
    /**
     * Shared by every WebServiceCall, so a slow request delays all queued ones and tasks of this
     * class never overlap.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();
    private final AsyncCallTask<T, K> task;

    /**
     * The url is only a path; doInBackground prefixes the base URL. method must be exactly "GET",
     * "POST" or "PUT", otherwise sendRequest sends nothing and returns null.
     */
    public WebServiceCall(Class<T> responseType, ResponseCallback<T> callback, String url, K requestData, String method, Context context) {
        task = new AsyncCallTask<>(context);
        task.responseType = responseType;
        task.callback = callback;
        task.url = url;
        task.requestBody = requestData;
        task.method = method;
    }

    /**
     * Takes seconds and must be called before execute, since each request builds its HttpRequester
     * from this value.
     */
    public void setTimeout(int timeout){
        if (task != null){
            task.timeoutSeconds = timeout;
        }
    }

    public void execute() {
        // An AsyncTask runs only once, so a second execute on the same WebServiceCall throws
        // IllegalStateException.
        task.executeOnExecutor(executor, task.url);
    }



    private static class AsyncCallTask<T, K> extends AsyncTask<String, Void, T> {
        private Class<T> responseType;
        private ResponseCallback<T> callback;
        private String url;
        private K requestBody;
        private String method;
        /**
         * Cached Authorization header for the main request; filled lazily by sendRequest and
         * cleared before a token-refresh retry.
         */
        private String authorization;
        /**
         * Set during the background work and passed to the callback together with the result;
         * parse failures land here rather than being thrown.
         */
        Exception error;

        private WeakReference<Context> contextRef;
        private String basicCredentials;
        private int timeoutSeconds = 120;

        private Context getContext(){
            if (contextRef != null){
                return contextRef.get();
            }
            return null;
        }

        AsyncCallTask(Context context) {
            if (context != null) {
                contextRef = new WeakReference<>(context.getApplicationContext());
                // The two stored credentials are joined with a colon for the Basic header of the
                // token calls; without a context the task has no credentials and doInBackground
                // stops early.
                basicCredentials = CredentialHelper.getCredential(context, "cn") + ":" + CredentialHelper.getCredential(context, "cp");
            }
        }

        @Override
        protected void onPostExecute(T result) {
            super.onPostExecute(result);
            try {
                if (callback != null) {
                    // Runs on the main thread; any exception thrown by the callback is logged
                    // instead of crashing the app.
                    callback.onResponse(url, result, error);
                }
            } catch (Throwable e) {
                ExceptionHelper.logError(getContext(), CCService.class, e);
            }
        }

        String getBasicAuth() {
            // NO_WRAP keeps the Base64 text on one line, as a header value needs; "id:secret"
            // becomes "Basic aWQ6c2VjcmV0".
            return "Basic " + Base64.encodeToString(basicCredentials.getBytes(), Base64.NO_WRAP);
        }

        @Override
        protected T doInBackground(String... params) {
            // The weak context can vanish once the app is torn down; the callback then gets a null
            // result and a null error.
            if (getContext() == null){
                return null;
            }

            T returnValue = null;
            HttpResponse httpResponse = null;
            String baseUrl = "";
            String fullUrl;

            try {
                GsonBuilder gsonBuilder = new GsonBuilder();
                // serializeNulls makes request bodies include null-valued fields as JSON null;
                // TestData gets its own serializer.
                gsonBuilder.serializeNulls();
                gsonBuilder.registerTypeAdapter(TestData.class, new TestResultSerializer());
                Gson gson = gsonBuilder.create();
                CertificateLoader certificateLoader = CertificateLoader.getInstance(getContext());

                // The path is appended directly after the base value, so any separating slash must
                // come from the setting.
                baseUrl = System.getProperty("tallenex.sdk.base.url", getContext().getResources().getString(R.string.sdk_base_url));
                SSLSocketFactory customSSLFactory = certificateLoader.getCustomSSLFactory();
                // Without a path argument the call ends with a null result and no error.
                if (params.length == 0) return null;
                fullUrl = baseUrl + params[0];

                if (fullUrl.endsWith("tallenex/v1.0/healthcheck")) {
                    //healthcheck only checks connectivity to the servers, so no token is obtained first
                    httpResponse = sendRequest(fullUrl, gson, customSSLFactory);
                    return parseResponse(httpResponse, gson);
                }

                // A stored access token is taken as an existing session; an expired one is only
                // noticed later through an invalid_token error response.
                if (CredentialHelper.getCustomerId(getContext()) == null) {
                    //obtain token and customer id if doesn't  exists
                    TokenResponse tokenResponse = fetchAccessToken(gson, baseUrl, customSSLFactory);
                    // Only invalid_grant stops the call; other token errors or a null response
                    // fall through and the request is sent with whatever token is stored.
                    if (tokenResponse != null && tokenResponse.getError() != null) {
                        if ("invalid_grant".equals(tokenResponse.getError())) {
                            CCLog.e(getContext(), "ERROR INVALID GRANT: " + tokenResponse.getErrorDescription());
                            error = new ApiException("ERROR INVALID GRANT: " + tokenResponse.getErrorDescription());
                            return null;
                        }
                    }
                }

                //now send actual request, GET/POST/PUT
                httpResponse = sendRequest(fullUrl, gson, customSSLFactory);

                // error is copied from the response's exception first, and parseResponse may then
                // overwrite it on a parse failure.
                if (httpResponse != null && httpResponse.getStatusCode() >= 200 && httpResponse.getStatusCode() < 300) {
                    error = httpResponse.getException();
                    returnValue = parseResponse(httpResponse, gson);
                } else if (httpResponse != null && httpResponse.getStatusCode() >= 400 && httpResponse.getStatusCode() < 600) {
                    // This stays the reported error unless a refresh succeeds and the request is
                    // sent again.
                    error = new ApiException("Error HttpResponse. Status code: " + httpResponse.getStatusCode() + " Response: " + httpResponse.getContent() + " Exception: " + httpResponse.getException());
                    if (httpResponse.getContent() != null && !"".equals(httpResponse.getContent())){
                        //error responses are read with the token response structure
                        TokenResponse errorResponse = gson.fromJson(httpResponse.getContent(), TokenResponse.class);
                        if (errorResponse != null && "invalid_token".equals(errorResponse.getError())) {
                            //reset so the retried request uses the refreshed bearer token
                            authorization = null;
                            TokenResponse refreshTokenResponse = refreshAccessToken(gson, baseUrl, CredentialHelper.getSessionId(getContext()), customSSLFactory);
                            // Retries exactly once; the retried result is parsed whatever its
                            // status, and its exception replaces the ApiException.
                            if (refreshTokenResponse != null && refreshTokenResponse.getError() == null) {
                                httpResponse = sendRequest(fullUrl, gson, customSSLFactory);
                                error = httpResponse.getException();
                                returnValue = parseResponse(httpResponse, gson);
                            }
                        }
                    }
                } else {
                    // Reached for status 0 (no response), 1xx or 3xx: the transport exception is
                    // reported if there is one, otherwise an ApiException describing the response.
                    if (httpResponse != null && httpResponse.getException() != null) {
                        error = httpResponse.getException();
                    } else {
                        String message;
                        if (httpResponse != null) {
                            message = "Unprocessable HttpResponse. Status code: " + httpResponse.getStatusCode() + " Response: " + httpResponse.getContent() + " Exception: " + httpResponse.getException();
                        } else {
                            message = "HttpResponse is null";
                        }
                        error = new ApiException(message);
                    }
                }
            } catch (JsonSyntaxException e) {
                String message  ="JsonSyntaxException. ";
                if (httpResponse != null){
                    message += "Status code: " + httpResponse.getStatusCode() + " Response: " + httpResponse.getContent() + " Exception: " + e;
                }else{
                    message += "HttpResponse is null";
                }
                CCLog.e(getContext(), "JsonSyntaxException: " + message);
                error = new ApiException(message);
            }catch (Exception e){
                CCLog.e(getContext(), "Exception in calling URL: " + url + " Message: " + e.getMessage());
                error = e;
            }catch (Error er){
                CCLog.e(getContext(), "Error in calling URL: " + url + " Message: " + er.getMessage());
            }

            return returnValue;
        }

        /**
         * Picks the result form from responseType: String returns the raw body, HttpResponse
         * returns the whole response, and any other class is parsed by Gson. Parse failures go
         * into error instead of propagating, and the result is then null.
         */
        @SuppressWarnings("unchecked")
        private T parseResponse(HttpResponse httpResponse, Gson gson) {
            T returnValue = null;
            try {
                if (responseType.equals(String.class)) {
                    returnValue = (T) httpResponse.getContent();
                } else if (responseType == HttpResponse.class) {
                    returnValue = (T) httpResponse;
                } else {
                    returnValue = gson.fromJson(httpResponse.getContent(), responseType);
                }
            } catch (Throwable e) {
                if (e instanceof Exception){
                    error = ((Exception)e);
                }else{
                    // Throwables that are not Exceptions are wrapped so error always holds an
                    // Exception.
                    error = new JsonParseException("Error parsing JSON ", e);
                }
            }
            return returnValue;
        }

        private HttpResponse sendRequest(String fullUrl, Gson gson, SSLSocketFactory customSSLFactory) {
            // Built once per task from the stored access token; after a refresh doInBackground
            // nulls it so the next send picks up the new token.
            if (authorization == null) {
                authorization = "Bearer " + CredentialHelper.getCustomerId(getContext());
            }

            HttpResponse httpResponse = null;

            HttpRequester requester = new HttpRequester(getContext());
            requester.setTimeout(timeoutSeconds);
            if ("POST".equals(method)) {
                // POST bodies are the Gson JSON of requestBody and are sent gzip-compressed.
                httpResponse = requester.post(fullUrl, gson.toJson(requestBody), true,
                        authorization, customSSLFactory, getContext());
            } else if ("GET".equals(method)) {
                boolean acceptGZipContent = !fullUrl.endsWith("tallenex/v1.0/healthcheck");//healthcheck is not gzipped
                httpResponse = requester.get(fullUrl, authorization, false, acceptGZipContent, customSSLFactory, getContext());
            } else if ("PUT".equals(method)) {
                httpResponse = requester.put(fullUrl, gson.toJson(requestBody), authorization, customSSLFactory, getContext());
            }
            return httpResponse;
        }

        /**
         * The form body of the password grant. Username and password are URL-encoded. For
         * example, "a b&c" becomes "a+b%26c".
         */
        private String getPasswordTokenBody() {
            String body = "grant_type={grantType}&username={username}&password={password}";
            body = body.replace("{grantType}", "password");
            try {
                body = body.replace("{username}", URLEncoder.encode(CredentialHelper.getCredential(getContext(), "un"), "utf-8"));
                body = body.replace("{password}", URLEncoder.encode(CredentialHelper.getCredential(getContext(), "up"), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                CCLog.e(getContext(), "getOAuth2PostUrl ERROR", e);
            }
            return body;
        }


        /**
         * Form body for the refresh_token grant; the token is URL-encoded, so "a/b" becomes
         * "a%2Fb".
         */
        private String getRefreshTokenBody(String refreshToken) {
            String body = "grant_type={grantType}&refresh_token={token}";
            body = body.replace("{grantType}", "refresh_token");
            try {
                body = body.replace("{token}", URLEncoder.encode(refreshToken, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                CCLog.e(getContext(), "getOAuth2RefreshUrl ERROR", e);
            }
            return body;
        }

        /**
         * Sends the password grant as a form body with Basic auth. On success it stores the
         * access token, the refresh token and an expiry marker. For example, expiresIn 3600 gives
         * now + 3600000 ms. Returns null if anything throws.
         */
        private TokenResponse fetchAccessToken(Gson gson, String baseUrl, SSLSocketFactory customSSLFactory) {
            TokenResponse tokenResponse = null;
            try {
                String urlString = baseUrl + "tallenex/oauth/token";
                HttpRequester tokenRequester = new HttpRequester(getContext());
                tokenRequester.setContentType(HttpRequester.FORM_CONTENT_TYPE);
                HttpResponse tokenHttpResponse = tokenRequester.post(urlString, getPasswordTokenBody(), false, getBasicAuth(), customSSLFactory, getContext());
                // Parsed whatever the HTTP status, so an error body such as invalid_grant reaches
                // the caller through getError.
                tokenResponse = gson.fromJson(tokenHttpResponse.getContent(), TokenResponse.class);

                if (tokenResponse != null && tokenResponse.getAccessToken() != null) {
                    CredentialHelper.saveCustomerId(tokenResponse.getAccessToken(), getContext());
                    CredentialHelper.saveSessionId(tokenResponse.getRefreshToken(), getContext());
                    CredentialHelper.saveSyncMarker(
                            System.currentTimeMillis() + (tokenResponse.getExpiresIn() * 1000), getContext()
                    );
                }
            } catch (Throwable e) {
                CCLog.e(getContext(), "Error getting access token:", e);
            }
            return tokenResponse;
        }

        private TokenResponse refreshAccessToken(Gson gson, String baseUrl, String refreshToken, SSLSocketFactory customSSLFactory) {
            TokenResponse tokenResponse = null;
            try {
                String urlString = baseUrl + "tallenex/oauth/token";

                HttpRequester tokenRequester = new HttpRequester(getContext());
                tokenRequester.setContentType(HttpRequester.FORM_CONTENT_TYPE);
                HttpResponse tokenHttpResponse = tokenRequester.post(urlString, getRefreshTokenBody(refreshToken), false, getBasicAuth(), customSSLFactory, getContext());

                // Returned as is when the status is neither 2xx nor 4xx/5xx, for example 0 after a
                // connection failure.
                tokenResponse = new TokenResponse();
                if (tokenHttpResponse.getStatusCode() >= 400 && tokenHttpResponse.getStatusCode() < 600) {
                    //it probably expired, attempt getting one using the basic auth method
                    tokenResponse = fetchAccessToken(gson, baseUrl, customSSLFactory);
                } else if (tokenHttpResponse.getContent() != null && tokenHttpResponse.getStatusCode() >= 200 && tokenHttpResponse.getStatusCode() < 300) {
                    tokenResponse = gson.fromJson(tokenHttpResponse.getContent(), TokenResponse.class);
                    if (tokenResponse != null && tokenResponse.getAccessToken() != null) {
                        // Stores the new access token, refresh token and expiry the same way
                        // fetchAccessToken does.
                        CredentialHelper.saveCustomerId(tokenResponse.getAccessToken(), getContext());
                        CredentialHelper.saveSessionId(tokenResponse.getRefreshToken(), getContext());
                        CredentialHelper.saveSyncMarker(
                                System.currentTimeMillis() + (tokenResponse.getExpiresIn() * 1000), getContext()
                        );
                    }
                }
            } catch (Throwable e) {
                // Any failure, including a parse error, is logged and whatever tokenResponse held
                // at that point is returned.
                CCLog.e(getContext(), "Error refreshing token: ", e);
            }
            return tokenResponse;
        }
    }
}
