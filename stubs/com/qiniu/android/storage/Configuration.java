/*
 * Stand-in for the Qiniu SDK's Configuration (com.qiniu.android.storage): upload settings. The
 * stand-in uses the timeouts (seconds), retryMax (retries after a network error) and chunkSize
 * (how much is written between progress reports and cancellation checks); zone, useHttps,
 * putThreshhold and recorder are kept but do not matter, since every file goes as one form upload
 * to the qiniu.upload.url setting.
 */
package com.qiniu.android.storage;

import com.qiniu.android.common.Zone;

public final class Configuration {

    final int retryMax;
    final int chunkSize;
    final int putThreshold;
    final int connectTimeout;
    final int responseTimeout;
    final boolean useHttps;
    final Recorder recorder;
    final Zone zone;

    private Configuration(Builder b) {
        retryMax = b.retryMax;
        chunkSize = b.chunkSize;
        putThreshold = b.putThreshold;
        connectTimeout = b.connectTimeout;
        responseTimeout = b.responseTimeout;
        useHttps = b.useHttps;
        recorder = b.recorder;
        zone = b.zone;
    }

    public static class Builder {
        private int retryMax = 1;
        private int chunkSize = 2 * 1024 * 1024;
        private int putThreshold = 4 * 1024 * 1024;
        private int connectTimeout = 10;
        private int responseTimeout = 60;
        private boolean useHttps = true;
        private Recorder recorder;
        private Zone zone;

        public Builder retryMax(int retryMax) {
            this.retryMax = Math.max(0, retryMax);
            return this;
        }

        public Builder chunkSize(int size) {
            this.chunkSize = size;
            return this;
        }

        public Builder putThreshhold(int size) {
            this.putThreshold = size;
            return this;
        }

        public Builder connectTimeout(int seconds) {
            this.connectTimeout = seconds;
            return this;
        }

        public Builder useHttps(boolean useHttps) {
            this.useHttps = useHttps;
            return this;
        }

        public Builder responseTimeout(int seconds) {
            this.responseTimeout = seconds;
            return this;
        }

        public Builder recorder(Recorder recorder) {
            this.recorder = recorder;
            return this;
        }

        public Builder zone(Zone zone) {
            this.zone = zone;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
