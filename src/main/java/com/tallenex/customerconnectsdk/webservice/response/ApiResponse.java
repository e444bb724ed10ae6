package com.tallenex.customerconnectsdk.webservice.response;

import com.google.gson.annotations.SerializedName;

/**
 * Common reply of the backend: {"success": true|false, "message": "..."}.
 */
public class ApiResponse {
    @SerializedName("success")
    private boolean success;

    @SerializedName("message")
    private String message;

    public ApiResponse() {
    }

    public ApiResponse(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
