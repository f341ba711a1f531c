/*
 * Stand-in for the analytics SDK's configuration (com.zennotec.analytics), which no registry
 * serves: it holds what its Builder is given.
 */
package com.zennotec.analytics;

public class HinaConfig {
    final String serverUrl;
    final boolean log;
    final boolean jsBridge;
    final int autoTrackEventType;
    int flushPendSize = 100;

    private HinaConfig(Builder builder) {
        serverUrl = builder.serverUrl;
        log = builder.log;
        jsBridge = builder.jsBridge;
        autoTrackEventType = builder.autoTrackEventType;
    }

    /** Queued events are flushed once this many are pending. */
    public void setFlushPendSize(int flushPendSize) {
        this.flushPendSize = flushPendSize;
    }

    public static class Builder {
        private String serverUrl;
        private boolean log;
        private boolean jsBridge;
        private int autoTrackEventType;

        public Builder enableLog(boolean log) {
            this.log = log;
            return this;
        }

        public Builder enableJSBridge(boolean jsBridge) {
            this.jsBridge = jsBridge;
            return this;
        }

        public Builder setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public Builder setAutoTrackEventType(int autoTrackEventType) {
            this.autoTrackEventType = autoTrackEventType;
            return this;
        }

        public HinaConfig build() {
            return new HinaConfig(this);
        }
    }
}
