/*
 * Signs a string through the security guard's AVMP generic component and returns the signature as
 * UTF-8 text, or null on any failure. The first successful call creates an AVMP instance from the
 * AuthCode meta-data and a fixed security id, and later calls reuse it. Both public signing and
 * instance setup synchronize on the class, so setup and invocation never overlap. A null return is
 * what signWithWireless turns into empty sign data.
 */
package com.mpaas.security.sign;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.avmp.IAVMPGenericComponent;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.mpaas.security.impl.provider.env.EnvUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Signs RPC payloads through the security guard AVMP component.
 */
public final class CustomRpcSignUtil {

    /**
     * Set only by initAvmpInstance. A failed setup leaves avmpInstance null, so the next signing
     * call retries creation.
     */
    private static IAVMPGenericComponent avmpComponent;
    private static IAVMPGenericComponent.IAVMPGenericInstance avmpInstance;
    /**
     * null means not read yet; "" after a missing value or a failed read.
     */
    private static String cachedAuthCode;

    public static synchronized String signWithAvmp(String postData) {
        try {
            String avmpFunctionName = "sign";

            // Out-buffer that the AVMP call fills with an inner error code. It is decoded only
            // when a SecException is thrown.
            byte[] errverifyBuffer = new byte[4];
            try {
                if (!initAvmpInstance()) {
                    return null;
                }
                byte[] postDataBytes = postData.getBytes("UTF-8");
                // Only the array's class is used, telling invokeAVMP to return a byte array.
                byte[] parameters = new byte[0];
                // Passes the function name, the return type, the data and its length, and the
                // error buffer. The other arguments are fixed values.
                byte[] postDataVmpSignatureBytes = (byte[]) avmpInstance.invokeAVMP(
                        avmpFunctionName, parameters.getClass(),
                        4,
                        postDataBytes, postDataBytes.length,
                        null, errverifyBuffer, 0);

                if (postDataVmpSignatureBytes != null) {
                    String postDataVmpSignature = new String(postDataVmpSignatureBytes, "UTF-8");
                    LoggerFactory.getTraceLogger().debug("CustomRpcSignUtil",
                            "get vmp signature =" + postDataVmpSignature);
                    return postDataVmpSignature;
                }
                // Falls through to the final null return.
                LoggerFactory.getTraceLogger().warn("CustomRpcSignUtil",
                        "avmp sign return null with no exception");
            } catch (SecException e) {
                // Reads the four bytes little-endian. Example: bytes 01 00 00 00 give inner code
                // 1.
                int errorCode = ByteBuffer.wrap(errverifyBuffer)
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .getInt();
                LoggerFactory.getTraceLogger().error("CustomRpcSignUtil",
                        "avmp sign normal failed with errorCode=" + e.getErrorCode() +
                                " innerErrorCode=" + errorCode, e);
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("CustomRpcSignUtil", e);
        }
        return null;
    }

    /**
     * Static synchronized on the same class lock as signWithAvmp; the nested acquisition is
     * reentrant. It returns true immediately once an instance exists.
     */
    private static synchronized boolean initAvmpInstance() {
        try {
            if (avmpInstance != null) {
                LoggerFactory.getTraceLogger().debug("CustomRpcSignUtil",
                        "AVMP instance has been initialized");
                return true;
            }
            // A null component causes a NullPointerException on the next call, which the generic
            // catch logs before returning false.
            avmpComponent = (IAVMPGenericComponent) SecurityGuardManager
                    .getInstance(EnvUtil.getContext()).getInterface(IAVMPGenericComponent.class);

            String mAuthCode = readAuthCodeFromMetaData(EnvUtil.getContext());
            // noinspection HardCodedStringLiteral
            String securityId = "sgcipher";

            avmpInstance = avmpComponent.createAVMPInstance(mAuthCode, securityId);
            return true;
        } catch (SecException e) {
            LoggerFactory.getTraceLogger().error("CustomRpcSignUtil",
                    "init failed with SecException errorCode=" + e.getErrorCode(), e);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("CustomRpcSignUtil",
                    "init avmp failed with unknown exception: " + e.toString(), e);
        }
        return false;
    }

    private static String readAuthCodeFromMetaData(Context context) {
        // Cached once per process. A missing key, an empty value, null meta-data or a failed
        // lookup all store "", and that empty code is then passed to createAVMPInstance.
        if (cachedAuthCode == null) {
            try {
                Context applicationContext = context;
                PackageManager pkgManager = applicationContext.getPackageManager();
                String packageName = applicationContext.getPackageName();
                ApplicationInfo appInfo = pkgManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);

                String authCodeFromMetaData = null;
                Object obj = appInfo.metaData.get("AuthCode");
                if (obj != null) {
                    authCodeFromMetaData = obj.toString();
                }
                if (!TextUtils.isEmpty(authCodeFromMetaData)) {
                    cachedAuthCode = authCodeFromMetaData;
                } else {
                    cachedAuthCode = EMPTY;
                }
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("CustomRpcSignUtil", e);
                cachedAuthCode = EMPTY;
            }
        }
        return cachedAuthCode;
    }

    // noinspection HardCodedStringLiteral
    private static final String EMPTY = "";
}
