/*
 * Receives the single result of a download speed test: the measured rate and whether the run
 * counts as valid.
 */
package com.tallenex.customerconnectsdk.speedtest;

interface SpeedTestCallback {

    /**
     * @param speed   download speed expressed in kB/s
     * @param success is {@code true} if the test result
     *                is considered valid, {@code false} otherwise
     */
    void onResult(float speed, boolean success);

}
