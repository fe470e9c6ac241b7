// Stand-in for com.xm.xmcommon.XMCommonConfig of the XM analytics SDK (a service not rebuilt here):
// the settings handed to XMCommonManager.preInit, built with the Builder.
package com.xm.xmcommon;

public class XMCommonConfig {

    public final String appTypeId;
    public final String appQid;
    public final boolean logEnable;

    private XMCommonConfig(Builder builder) {
        appTypeId = builder.appTypeId;
        appQid = builder.appQid;
        logEnable = builder.logEnable;
    }

    public static class Builder {
        private String appTypeId;
        private String appQid;
        private boolean logEnable;

        public Builder setAppTypeId(String appTypeId) {
            this.appTypeId = appTypeId;
            return this;
        }

        public Builder setAppQid(String appQid) {
            this.appQid = appQid;
            return this;
        }

        public Builder setLogEnable(boolean logEnable) {
            this.logEnable = logEnable;
            return this;
        }

        public XMCommonConfig build() {
            return new XMCommonConfig(this);
        }
    }
}
