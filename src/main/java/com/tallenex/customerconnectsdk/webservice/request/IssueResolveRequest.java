package com.tallenex.customerconnectsdk.webservice.request;

import com.google.gson.annotations.SerializedName;
import com.tallenex.customerconnectsdk.model.TestData;

/**
 * A stored problem report with the test recorded for it.
 */
public class IssueResolveRequest {
    @SerializedName("comment")
    private final String comment;

    @SerializedName("category")
    private final String category;

    @SerializedName("duration")
    private final String duration;

    @SerializedName("timestamp")
    private final long timestamp;

    @SerializedName("test")
    private final TestData test;

    public IssueResolveRequest(String comment, String category, String duration, long timestamp, TestData test) {
        this.comment = comment;
        this.category = category;
        this.duration = duration;
        this.timestamp = timestamp;
        this.test = test;
    }
}
