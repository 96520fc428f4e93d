package com.dalbelio.hybrid.control;

public enum HybridCode implements HyProto {

    OK(0, "success"),
    FAIL(-1, "fail"),
    NOTEXIST(-2, "method not exist"),
    NOTEXIST_CLASSMAP(-3, "classMap not exist");

    private final int code;
    private final String msg;

    HybridCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMsg() {
        return msg;
    }
}
