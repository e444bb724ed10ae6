/*
 * Sends one HTTP GET, POST or PUT through HttpURLConnection and packs the status, body text and
 * any exception into an HttpResponse instead of throwing. get, post and put all go through
 * execMethod, which sets headers, optionally gzips the body, writes it, reads the success or error
 * stream through readResponse and then disconnects. Timeout and content type are per-instance
 * settings that must be set before the call; the held context is weak and used only for logging.
 */
package com.tallenex.customerconnectsdk.webservice;

import android.content.Context;

import com.tallenex.customerconnectsdk.preferences.MainPrefs;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.VersionUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpRequester {
    /** The token calls' body type; a body of this type holds credentials and is not logged. */
    static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";

    /**
     * Used for both the read and connect timeouts; the default 120 becomes 120000 ms for each.
     */
    private int timeoutSeconds = 120;
    private String contentType = "application/json";
    private WeakReference<Context> contextRef;

    private Context getContext(){
        if (contextRef != null){
            return contextRef.get();
        }
        return null;
    }

    HttpRequester(Context context){
        if (context != null){
            // Only the application context is kept, weakly, so a requester never pins an activity;
            // getContext may return null later.
            contextRef = new WeakReference<>(context.getApplicationContext());
        }
    }

    void setTimeout(int timeoutSeconds){
        this.timeoutSeconds = timeoutSeconds;
    }

    void setContentType(String contentType){
        this.contentType = contentType;
    }

    public HttpResponse get(String url, String authorization, boolean isGZipContent, boolean acceptGZipContent, SSLSocketFactory customSSLFactory, Context context) {
        return execMethod(url, "GET", null, isGZipContent, acceptGZipContent, authorization, customSSLFactory, context);
    }

    /**
     * postJson is passed as isGZipBody, so true sends the body gzip-compressed with
     * Content-Encoding gzip; it does not change the Content-Type header, which comes from
     * contentType.
     */
    HttpResponse post(String url, String jsonParams, boolean postJson, String authorization, SSLSocketFactory customSSLFactory, Context context) {
        return execMethod(url, "POST", jsonParams, postJson, false, authorization, customSSLFactory, context);
    }

    /**
     * PUT bodies are sent plain and the response is requested uncompressed.
     */
    HttpResponse put(String url, String jsonParams, String authorization, SSLSocketFactory customSSLFactory, Context context) {
        return execMethod(url, "PUT", jsonParams, false, false, authorization, customSSLFactory, context);
    }

    private HttpResponse execMethod(String urlString, String method, String jsonParams, boolean isGZipBody, boolean acceptGZipContent, String basicAuth, SSLSocketFactory customSSLFactory, Context context){
        Exception ex = null;
        int statusCode = 0;
        String content = null;
        HttpURLConnection connection = null;
        String logUrl = stripQuery(urlString);
        try {
            URL url = new URL(urlString);
            // The scheme comes from the base URL setting; the custom socket factory applies to
            // https connections only.
            connection = (HttpURLConnection) url.openConnection();
            if (customSSLFactory != null && connection instanceof HttpsURLConnection){
                ((HttpsURLConnection) connection).setSSLSocketFactory(customSSLFactory);
            }

            if (isGZipBody){
                connection.setRequestProperty("Content-Encoding", "gzip");
            }
            if (acceptGZipContent){
                connection.setRequestProperty("Accept-Encoding", "gzip");
            }else{
                // "identity" asks the server not to compress, which matches readResponse treating
                // the body as plain text unless the response header says gzip.
                connection.setRequestProperty("Accept-Encoding", "identity");
            }
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", contentType);
            connection.setRequestProperty("Cache-control", "no-cache");
            connection.setRequestProperty("ccAppVersion", VersionUtils.getAppVersion(context));
            // The app version and instance id headers are taken from the context argument rather
            // than the weakly held one.
            connection.setRequestProperty("instanceId", MainPrefs.getInstance(context).getInstanceId());
            if (basicAuth != null) {
                connection.setRequestProperty("Authorization", basicAuth);
            }
            connection.setRequestMethod(method);
            // Only methods that send a body enable output. POST still enables it when jsonParams
            // is null.
            connection.setDoOutput(!"GET".equals(method));

            connection.setReadTimeout(timeoutSeconds * 1000);
            connection.setConnectTimeout(timeoutSeconds * 1000);
            connection.connect();

            // The body is written after connect and before getResponseCode, because reading the
            // status completes the request and no body can be sent afterwards.
            if (jsonParams != null) {
                if (!FORM_CONTENT_TYPE.equals(contentType)) {
                    CCLog.v(context, "REQUEST DATA:" + jsonParams);
                }

                if (!isGZipBody) {
                    // The writer uses the platform default charset, and closing it closes the
                    // connection's output stream.
                    OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
                    out.write(jsonParams);
                    out.flush();
                    out.close();
                } else {
                    GZIPOutputStream gzipOut = new GZIPOutputStream(connection.getOutputStream());
                    // getBytes also uses the platform default charset; close() writes the gzip
                    // trailer, so it has to run before the response is read.
                    gzipOut.write(jsonParams.getBytes());
                    gzipOut.flush();
                    gzipOut.close();
                }
            }

            statusCode = connection.getResponseCode();
            String contentEncoding = connection.getHeaderField("Content-Encoding");
            // Only an exact "gzip" Content-Encoding triggers decompression; any other value or a
            // missing header reads the stream as plain text.
            boolean isGzipDecompressed = ("gzip".equals(contentEncoding));
            // For a 4xx or 5xx status getInputStream throws an IOException, so the status is
            // already in statusCode and the body is read from the error stream in the catch block.
            content = readResponse(connection.getInputStream(), isGzipDecompressed);
            CCLog.d(getContext(), method + ":" + logUrl + " Response: " + statusCode + " Data:" + formatJson(content));

        } catch (Exception e) {
            // statusCode stays 0 if the failure came before a response code was read, for example
            // on a malformed URL or a refused connection.
            CCLog.e(getContext(), method + ":" + logUrl + " ERROR");
            ex = e;
            try {
                if (ex instanceof IOException){
                    CCLog.e(getContext(), "IO Exception occurred: " + ex.getMessage());
                }else{
                    CCLog.e(getContext(), "execMethod ERROR ", ex);
                }

                if (connection != null){
                    String contentEncoding = connection.getHeaderField("Content-Encoding");
                    boolean isGzipDecompressed = ("gzip".equals(contentEncoding));
                    // getErrorStream returns null when there is no error body, and readResponse
                    // then yields an empty string.
                    content = readResponse(connection.getErrorStream(), isGzipDecompressed);
                    if (!"".equals(content)){
                        CCLog.e(getContext(), "ERROR RESPONSE: " + content);
                    }
                }


            } catch (Exception errorEx) {
                // Failures while reading the error body are only logged; ex keeps the first
                // exception.
                CCLog.e(getContext(), "execMethod ERROR ", errorEx);
            }
        }finally {
            if (connection != null){
                connection.disconnect();
            }
        }

        // content is null only when neither stream was read; it is set to "" so HttpResponse never
        // carries null content.
        if (content == null){
            content = "";
        }

        HttpResponse response = new HttpResponse();
        response.setStatusCode(statusCode);
        response.setContent(content);
        response.setException(ex);
        return response;
    }

    /**
     * Reads the whole stream as UTF-8, joining lines without their line breaks, so "a\nb" comes
     * back as "ab". A null stream gives "", and read errors are logged and swallowed, returning
     * whatever was read before the failure.
     */
    private String readResponse(InputStream in, boolean isGZipInput) throws IllegalStateException {
        StringBuilder responseContent = new StringBuilder();
        try {
            if (in != null) {
                if (isGZipInput) {
                    GZIPInputStream gzip = new GZIPInputStream(in);
                    InputStreamReader reader = new InputStreamReader(gzip, StandardCharsets.UTF_8);
                    BufferedReader streamReader = new BufferedReader(reader);
                    String inputStr;
                    while ((inputStr = streamReader.readLine()) != null)
                        responseContent.append(inputStr);
                    streamReader.close();
                    reader.close();
                } else {
                    InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
                    BufferedReader streamReader = new BufferedReader(reader);
                    String inputStr;
                    while ((inputStr = streamReader.readLine()) != null)
                        responseContent.append(inputStr);
                    streamReader.close();
                    reader.close();
                }
            }
        } catch (Throwable ex) {
            if (ex instanceof IOException) {
                CCLog.e(getContext(), "getResponseContent ERROR. Error Message: " + ex.getMessage());
            } else {
                CCLog.e(getContext(), "getResponseContent ERROR", ex);
            }
        }
        return responseContent.toString();
    }

    private String formatJson(String json){
        String returnValue = "";
        if (json != null){
            // Only for logging: inserts a newline after each "}," so {"a":1},{"b":2} logs as two
            // lines.
            returnValue = json.replace("},", "},\n");
        }
        return returnValue;
    }

    // query strings may carry credentials or tokens, so they are kept out of the logs
    private String stripQuery(String url){
        int queryStart = url != null ? url.indexOf('?') : -1;
        return queryStart >= 0 ? url.substring(0, queryStart) : url;
    }
}
