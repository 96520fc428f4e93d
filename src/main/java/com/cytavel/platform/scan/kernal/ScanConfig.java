/*
 * Holds the settings for one scan page launch, and it can only be built through the nested
 * ScanConfigBuilder because the constructor is private. The builder collects values through
 * chained setters, and build() copies every builder field into a new ScanConfig. ScanLauncher
 * reads the codes and request code from it to create a ScanTask. ScanTask then takes the callback
 * and source from it, and on the manual path also the overlay factory. The fields are
 * package-private, so classes in this package can read or change them directly as well as through
 * the accessors.
 */
package com.cytavel.platform.scan.kernal;

import com.cytavel.platform.scan.kernal.result.ResultConsumer;

/**
 * 扫码所需的配置参数
 */
public class ScanConfig {
    /**
     * Codes a later scan is checked against. The array reference is kept as given, so changes the
     * caller later makes to the same array are seen here.
     */
    String[] codes;
    int requestCode;
    /**
     * This initializer is always replaced by the builder's value in the constructor; it ends up as
     * "platform" only when the builder's source was left unchanged.
     */
    String source = "platform";
    String apiUrl;
    String bikeNo;
    String manualPath;
    boolean instantResult;
    String codeTipsText;
    ResultConsumer callback;
    String manualTip;
    /**
     * Only ScanTask.startScanWithConfig copies this into the task; the other launch paths that
     * take a config ignore it.
     */
    com.cytavel.platform.scan.kernal.overlay.ScanOverlayFactory lockInfo;
    boolean showInputCode = true;
    boolean showBluetoothTip = true;

    /**
     * Copies every builder field one by one, so the field initializers above never decide the
     * final value. As a result, manualTip is an empty string rather than null unless setManualTip
     * was called with null.
     */
    private ScanConfig(ScanConfigBuilder builder) {
        this.codes = builder.codes;
        this.requestCode = builder.requestCode;
        this.source = builder.source;
        this.apiUrl = builder.apiUrl;
        this.bikeNo = builder.bikeNo;
        this.manualPath = builder.manualPath;
        this.instantResult = builder.instantResult;
        this.codeTipsText = builder.codeTipsText;
        this.callback = builder.callback;
        this.manualTip = builder.manualTip;
        this.lockInfo = builder.lockInfo;
        this.showInputCode = builder.showInputCode;
        this.showBluetoothTip = builder.showBluetoothTip;
    }

    public String[] getCodes() {
        return codes;
    }

    /**
     * Replacing the array after launch does not affect the ScanTask, which keeps the array it
     * received when the scan started.
     */
    public void setCodes(String[] codes) {
        this.codes = codes;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getBikeNo() {
        return bikeNo;
    }

    public void setBikeNo(String bikeNo) {
        this.bikeNo = bikeNo;
    }

    public String getManualPath() {
        return manualPath;
    }

    public void setManualPath(String manualPath) {
        this.manualPath = manualPath;
    }

    public boolean isInstantResult() {
        return instantResult;
    }

    public void setInstantResult(boolean instantResult) {
        this.instantResult = instantResult;
    }

    public String getCodeTipsText() {
        return codeTipsText;
    }

    public void setCodeTipsText(String codeTipsText) {
        this.codeTipsText = codeTipsText;
    }

    public ResultConsumer getCallback() {
        return callback;
    }

    public void setCallback(ResultConsumer callback) {
        this.callback = callback;
    }

    /**
     * manualTip, lockInfo and showInputCode have getters but no setters here, so outside this
     * package they are fixed once built.
     */
    public String getManualTip() {
        return manualTip;
    }

    public com.cytavel.platform.scan.kernal.overlay.ScanOverlayFactory getLockInfo() {
        return lockInfo;
    }

    public boolean isShowInputCode() {
        return showInputCode;
    }

    public boolean isShowBluetoothTip() {
        return showBluetoothTip;
    }

    public void setShowBluetoothTip(boolean showBluetoothTip) {
        this.showBluetoothTip = showBluetoothTip;
    }

    /**
     * A builder can be reused: each build() call makes a separate ScanConfig from the current
     * values, though arrays and the callback are shared by reference.
     */
    public static class ScanConfigBuilder {
        String[] codes;
        int requestCode;
        String source = "platform";
        String apiUrl;
        String bikeNo;
        String manualPath;
        boolean instantResult;
        String codeTipsText;
        ResultConsumer callback;
        /**
         * Defaults to an empty string, unlike the other string fields apart from source, which
         * start as null.
         */
        String manualTip = "";
        com.cytavel.platform.scan.kernal.overlay.ScanOverlayFactory lockInfo;
        /**
         * Both flags default to true and stay true unless the matching builder setter is called
         * with false.
         */
        boolean showInputCode = true;
        boolean showBluetoothTip = true;

        public String[] getCodes() {
            return codes;
        }

        public ScanConfigBuilder setCodes(String[] codes) {
            this.codes = codes;
            return this;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public ScanConfigBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public String getSource() {
            return source;
        }

        public ScanConfigBuilder setSource(String source) {
            this.source = source;
            return this;
        }

        public String getApiUrl() {
            return apiUrl;
        }

        public ScanConfigBuilder setApiUrl(String apiUrl) {
            this.apiUrl = apiUrl;
            return this;
        }

        public String getBikeNo() {
            return bikeNo;
        }

        public ScanConfigBuilder setBikeNo(String bikeNo) {
            this.bikeNo = bikeNo;
            return this;
        }

        public ScanConfigBuilder setManualTip(String manualTip) {
            this.manualTip = manualTip;
            return this;
        }

        public String getManualPath() {
            return manualPath;
        }

        public ScanConfigBuilder setManualPath(String manualPath) {
            this.manualPath = manualPath;
            return this;
        }

        public ScanConfigBuilder setCodeTipsText(String codeTipsText) {
            this.codeTipsText = codeTipsText;
            return this;
        }

        public boolean isInstantResult() {
            return instantResult;
        }

        public ScanConfigBuilder setInstantResult(boolean instantResult) {
            this.instantResult = instantResult;
            return this;
        }

        public String getCodeTipsText() {
            return codeTipsText;
        }

        public ResultConsumer getCallback() {
            return callback;
        }

        public ScanConfigBuilder setCallback(ResultConsumer callback) {
            this.callback = callback;
            return this;
        }

        public ScanConfigBuilder setLockInfo(com.cytavel.platform.scan.kernal.overlay.ScanOverlayFactory lockInfo) {
            this.lockInfo = lockInfo;
            return this;
        }

        public ScanConfigBuilder setShowInputCode(boolean showInputCode) {
            this.showInputCode = showInputCode;
            return this;
        }

        public boolean isShowBluetoothTip() {
            return showBluetoothTip;
        }

        public ScanConfigBuilder setShowBluetoothTip(boolean showBluetoothTip) {
            this.showBluetoothTip = showBluetoothTip;
            return this;
        }

        public ScanConfig build() {
            return new ScanConfig(this);
        }
    }
}
