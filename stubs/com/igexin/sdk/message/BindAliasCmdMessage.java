// Stand-in for the Getui push SDK's BindAliasCmdMessage, which no registry serves.
package com.igexin.sdk.message;

public class BindAliasCmdMessage extends GTCmdMessage {

    private String sn;
    private String code;

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
