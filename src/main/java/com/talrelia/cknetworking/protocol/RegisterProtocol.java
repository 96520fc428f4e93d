package com.talrelia.cknetworking.protocol;

/** Register request (the connection info as JSON) and the server's reply to it. */
public class RegisterProtocol extends Protocol {

    public RegisterProtocol(String body) {
        super(CODE_REGISTER, body);
    }
}
