/*
 * Pairs a scan type with a scanned code, plus optional text that can be set later through a
 * chaining setter.
 */
package com.cytavel.platform.scan.kernal.bean;

/**
 * 用来标识扫码的类型
 */

public class ScanCodeInfo {

    private String text;

    private final String type;

    private final String code;

    public ScanCodeInfo(String type, String code) {
        this.type = type;
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public ScanCodeInfo setText(String text) {
        this.text = text;
        return this;
    }


    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }


    /**
     * 格式化输出
     *
     * @return 一个可以显示的字符串
     */
    @Override
    public String toString() {
        // Text that was never set prints as "null"; for example, type "t" and code "x" give
        // "null/code=x&type=t".
        return text + "/code=" + code + "&type=" + type;
    }
}
