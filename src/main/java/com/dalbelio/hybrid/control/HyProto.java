package com.dalbelio.hybrid.control;

/**
 * A result code and message answered to the page.
 */
public interface HyProto {

    int getCode();

    String getMsg();
}
