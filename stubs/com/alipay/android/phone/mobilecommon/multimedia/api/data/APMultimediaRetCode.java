// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaRetCode of the mPaaS multimedia SDK, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.api.data;

/** An answer of the media SDK: its code and message. */
public class APMultimediaRetCode {
    /** The result codes; value() is the number the server and callers use. */
    public enum Code {
        OK(0), FAIL(1), NO_SERVER(2), NOT_FOUND(3);

        private final int value;

        Code(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    private final Code code;
    private final String msg;

    public APMultimediaRetCode(Code code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Code getCode() { return code; }
    public String getMsg() { return msg; }
}
