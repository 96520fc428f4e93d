// Stand-in for com.alibaba.ariver.commonability.file.MD5Util of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.commonability.file;

/** MD5 of text, as hex. */
public final class MD5Util {
    private MD5Util() {
    }

    public static String getMD5String(String text) {
        return text == null ? null : com.alibaba.ariver.kernel.common.utils.FileUtils.getMD5(text);
    }
}
