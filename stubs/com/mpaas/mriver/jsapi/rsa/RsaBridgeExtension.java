// Stand-in for com.mpaas.mriver.jsapi.rsa.RsaBridgeExtension of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.jsapi.rsa;

import android.util.Base64;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * The "rsa" JS-API: "encrypt" takes a text and a public key (base64 X.509, PEM armour allowed) and
 * answers the base64 cipher text; "decrypt" takes that and a private key (base64 PKCS#8).
 */
public class RsaBridgeExtension extends SimpleBridgeExtension {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    @ActionFilter
    public BridgeResponse rsa(@BindingParam("action") String action, @BindingParam("text") String text,
                              @BindingParam("key") String key) {
        if (text == null || text.isEmpty() || key == null || key.isEmpty()) {
            return BridgeResponse.INVALID_PARAM;
        }
        boolean encrypt = "encrypt".equals(action);
        if (!encrypt && !"decrypt".equals(action)) {
            return BridgeResponse.INVALID_PARAM;
        }
        try {
            byte[] keyBytes = Base64.decode(key.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", ""), Base64.DEFAULT);
            KeyFactory factory = KeyFactory.getInstance("RSA");
            Key rsaKey = encrypt ? factory.generatePublic(new X509EncodedKeySpec(keyBytes))
                    : factory.generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, rsaKey);
            String result = encrypt
                    ? Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP)
                    : new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), StandardCharsets.UTF_8);
            JSONObject data = new JSONObject();
            data.put("text", result);
            return new BridgeResponse(data);
        } catch (Exception e) {
            return BridgeResponse.newError(10, "rsa " + action + " failed: " + e.getMessage());
        }
    }
}
