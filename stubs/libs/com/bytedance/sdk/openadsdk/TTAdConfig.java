// Stand-in for the CSJ (bytedance openadsdk) ad SDK's TTAdConfig, not the real SDK: the settings given to TTAdSdk.init.
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {

    private String appId;
    private String appName;

    private TTAdConfig() {
    }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
