/*
 * A mutable record with no annotations that holds a source name, a target name, detail text, an
 * attempt count, a last attempt time and an elapsed time. It has only getters and setters, and
 * each numeric field stays 0 until it is set.
 */
package com.tallenex.customerconnectsdk.model;

public class ServiceRecord {
    private String sourceName;
    private String targetName;
    private String detailText;
    private long attemptCount;
    private long lastAttemptTime;
    private long elapsedTime;

    /**
     * Takes an int that is widened into the long field, so a count stored through this setter
     * stays within int range even though getAttemptCount returns a long.
     */
    public void setAttemptCount(int attemptCount) {
        this.attemptCount = attemptCount;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getDetailText() {
        return detailText;
    }

    public long getAttemptCount() {
        return attemptCount;
    }

    public long getLastAttemptTime() {
        return lastAttemptTime;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }


    public void setLastAttemptTime(long lastAttemptTime) {
        this.lastAttemptTime = lastAttemptTime;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setDetailText(String detailText) {
        this.detailText = detailText;
    }


    public String getTargetName() {
        return targetName;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }
}
