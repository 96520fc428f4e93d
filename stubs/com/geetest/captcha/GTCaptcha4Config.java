// Stand-in for the GeeTest CAPTCHA v4 SDK's configuration (com.geetest.captcha.GTCaptcha4Config),
// which no registry serves here: it keeps the parameters and the outside-touch setting.
package com.geetest.captcha;

import java.util.Map;

public class GTCaptcha4Config {

    private final Map<String, ?> params;
    private final boolean canceledOnTouchOutside;

    private GTCaptcha4Config(Builder builder) {
        this.params = builder.params;
        this.canceledOnTouchOutside = builder.canceledOnTouchOutside;
    }

    public static class Builder {
        private Map<String, ?> params;
        private boolean canceledOnTouchOutside = true;

        public Builder setParams(Map<String, ?> params) {
            this.params = params;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceled) {
            this.canceledOnTouchOutside = canceled;
            return this;
        }

        public GTCaptcha4Config build() {
            return new GTCaptcha4Config(this);
        }
    }
}
