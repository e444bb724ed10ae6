/*
 * Plain holder for one request's outcome: status code 0 and empty content until set, plus the
 * exception caught while sending, if any; HttpRequester fills all three.
 */
package com.tallenex.customerconnectsdk.webservice;

public class HttpResponse {
    Exception exception;
    private String content = "";
    private int statusCode = 0;

    public Exception getException() {
        return exception;
    }

    public String getContent() {
        return content;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
