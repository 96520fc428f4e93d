/*
 * Signs requests locally with an app secret taken from the request or from meta-data. For sign
 * type 3, content is HMAC-SHA256-keyed with the secret. For types 4 and 5, the string
 * "secret&content" is hashed with SHA-256 or SM3. Any other type goes to signDigest. Failures come
 * back as unsuccessful SignResults with short error codes rather than exceptions. The only
 * exception is getDigest's IllegalArgumentException, which is not caught.
 */
package com.mpaas.security.sign;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.netsdkextdependapi.security.SignRequest;
import com.alipay.mobile.common.netsdkextdependapi.security.SignResult;
import com.mpaas.security.impl.provider.env.EnvUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.digests.SM3Digest;

/**
 * Local signer used when no security component is available.
 *
 * <p>appSec source: meta-data {@code mpaas_appsec}. Absent → {@code errCode "7014.4"}.
 */
public final class ClientSignUtil {

    /**
     * Charset name that sha256Bytes uses to encode the concatenated text.
     */
    private static final String ENCODING_NAME = "UTF-8";
    /**
     * Uppercase table, so bytesToHex output is uppercase, while hmacSha256Hex produces lowercase.
     */
    private static final char[] HEX_DIGITS = new char[]{'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};

    /**
     * A missing secret is looked up once and written back into the request, so callers see it
     * filled in.
     */
    public static SignResult sign(SignRequest request) {
        if (TextUtils.isEmpty(request.appSec)) {
            request.appSec = readAppSecFromMetaData(EnvUtil.getContext());
        }
        if (TextUtils.isEmpty(request.appSec)) {
            SignResult r = new SignResult();
            r.setErrorCode("7014.4");
            r.setSuccess(false);
            return r;
        }
        // Types 3, 4 and 5 have dedicated signers; all other values, including 1 and 2, go to
        // signDigest.
        switch (request.signType) {
            case 3:
                return signHmacSha256(request);
            case 4:
                return signSha256(request);
            case 5:
                return signSm3(request);
            default:
                return signDigest(request);
        }
    }

    private static SignResult signDigest(SignRequest request) {
        // Secret and content joined by '&'. Example: secret "s" and content "c" give "s&c".
        String srcText = request.appSec + '&' + request.content;
        LoggerFactory.getTraceLogger().debug("ClientSignUtil", request.content);
        SignResult result = new SignResult();
        result.signType = request.signType;
        String sign = null;
        // A NoSuchAlgorithmException or encoding failure gives error code 704, success false and a
        // null sign.
        try {
            MessageDigest mdSrc = MessageDigest.getInstance("");
            byte[] bytesSrc = mdSrc.digest(srcText.getBytes("utf-8"));
            sign = bytesToHex(bytesSrc);
            result.setSuccess(true);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            result.setErrorCode("704");
            result.setSuccess(false);
        }
        result.sign = sign;
        return result;
    }

    /**
     * Hashes UTF-8 "appSec&content" with SHA-256 and hex-encodes the 32 bytes as 64 uppercase
     * characters. On an encoding failure it sets success false without an error code, unlike the
     * other signers.
     */
    private static SignResult signSha256(SignRequest request) {
        StringBuilder sb = new StringBuilder(request.appSec);
        sb.append("&").append(request.content);
        String srcText = sb.toString();
        LoggerFactory.getTraceLogger().debug("ClientSignUtil", request.content);
        SignResult result = new SignResult();
        result.signType = request.signType;
        String sign = null;
        try {
            sign = bytesToHex(sha256Bytes(srcText));
            result.setSuccess(true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result.setSuccess(false);
        }
        result.sign = sign;
        return result;
    }

    /**
     * The secret is the HMAC key and the raw content is the message, with no '&' joining. Any
     * exception gives error code 701.
     */
    private static SignResult signHmacSha256(SignRequest request) {
        SignResult result = new SignResult();
        result.signType = request.signType;
        try {
            String signResultString = hmacSha256Hex(request.content, request.appSec);
            result.sign = signResultString;
            result.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
            result.setErrorCode("701");
            result.setSuccess(false);
        }
        return result;
    }

    /**
     * Same "appSec&content" input as signSha256, hashed with SM3. Any exception gives error code
     * 702.
     */
    private static SignResult signSm3(SignRequest request) {
        StringBuilder sb = new StringBuilder(request.appSec);
        sb.append("&").append(request.content);
        String srcText = sb.toString();
        LoggerFactory.getTraceLogger().debug("ClientSignUtil", request.content);
        SignResult result = new SignResult();
        result.signType = request.signType;
        try {
            String sm3Sign = sm3Hex(srcText);
            result.sign = sm3Sign;
            result.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
            result.setErrorCode("702");
            result.setSuccess(false);
        }
        return result;
    }

    /**
     * SM3 yields a 32-byte digest, so the result is 64 uppercase hex characters.
     */
    private static String sm3Hex(String srcData) {
        byte[] srcDataBytes = srcData.getBytes(StandardCharsets.UTF_8);
        SM3Digest digest = new SM3Digest();
        digest.update(srcDataBytes, 0, srcDataBytes.length);
        byte[] hashBytes = new byte[digest.getDigestSize()];
        digest.doFinal(hashBytes, 0);
        return bytesToHex(hashBytes);
    }

    private static String hmacSha256Hex(String srcStr, String key) throws InvalidKeyException, NoSuchAlgorithmException {
        String result = "";
        final String shaKey = "hmacsha256";
        final Charset charset = StandardCharsets.UTF_8;
        // ORing with 0x100 makes every byte three hex digits, so substring(1, 3) keeps a leading
        // zero. Example: byte 0x0A gives 0x10A, then "10a", then "0a".
        final int radix = 0x100;
        final Mac hMac = Mac.getInstance(shaKey);
        final SecretKey secretKey = new SecretKeySpec(key.getBytes(charset), shaKey);
        hMac.init(secretKey);
        final byte[] bytes = hMac.doFinal(srcStr.getBytes(charset));
        StringBuilder hash = new StringBuilder();
        for (byte aByte : bytes) {
            String hex = Integer.toHexString(radix | (aByte & 0xFF));
            hash.append(hex.substring(1, 3));
        }
        result = hash.toString().toLowerCase();
        return result;
    }

    /**
     * The next three methods are thin wrappers that end in encodeHex with the uppercase table.
     */
    private static String bytesToHex(byte[] data) {
        return new String(toHexChars(data));
    }

    private static char[] toHexChars(final byte[] bytes) {
        return encodeHexChars(bytes);
    }

    private static char[] encodeHexChars(final byte[] data) {
        return encodeHex(data, HEX_DIGITS);
    }

    /**
     * Output is twice the input length, high nibble first. Masking with 0xF0 before the unsigned
     * shift keeps negative bytes in range. Example: 0xAB (-85) gives 'A' then 'B'. An empty array
     * gives an empty result.
     */
    private static char[] encodeHex(final byte[] data,
                                    final char[] toDigits) {
        final int l = data.length;
        final char[] out = new char[l<<1];
        int j = 0;
        for (int i = 0; i < l; i++) {
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = toDigits[0x0F & data[i]];
        }
        return out;
    }

    private static byte[] sha256Bytes(String srcData) throws UnsupportedEncodingException {
        return sha256(srcData.getBytes(ENCODING_NAME));
    }

    private static byte[] sha256(byte[] bytesSrc) {
        MessageDigest digest = sha256Digest();
        return digest.digest(bytesSrc);
    }

    private static MessageDigest sha256Digest() {
        String algorithm = "SHA-256";
        return getDigest(algorithm);
    }

    /**
     * NoSuchAlgorithmException is wrapped as an unchecked IllegalArgumentException, which
     * signSha256's catch does not handle.
     */
    private static MessageDigest getDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException nsae) {
            throw new IllegalArgumentException(nsae);
        }
    }

    /**
     * Not cached: the PackageManager is queried on every call that lacks a secret. The value is
     * masked in the log. A null context or missing meta-data is caught and returns "", which sign
     * reports as 7014.4.
     */
    private static String readAppSecFromMetaData(Context context) {
        String appSecFromMetaData = null;
        final String key = "mpaas_appsec";
        try {
            Context applicationContext = context;
            PackageManager pkgManager = applicationContext.getPackageManager();
            String packageName = applicationContext.getPackageName();
            ApplicationInfo appInfo = pkgManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Object obj = appInfo.metaData.get(key);
            if (obj != null) {
                appSecFromMetaData = obj.toString();
            }
            if (!TextUtils.isEmpty(appSecFromMetaData)) {
                LoggerFactory.getTraceLogger().info("ClientSignUtil", "getAppKeyFromMetaData. appsec=[***]");
                return appSecFromMetaData;
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn("ClientSignUtil",  "getAppKeyFromMetaData get appsec fail", e);
        }
        return "";
    }
}
