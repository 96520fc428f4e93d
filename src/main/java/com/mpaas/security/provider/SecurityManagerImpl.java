/*
 * Routes signing and encryption calls to one of three backends, picked again on every call by
 * resolveSignMode. The picked mode is the mpaas_security_mode meta-data value if it is recognized.
 * Otherwise it is the security guard SDK if its class loads, then the trusted terminal SDK, then
 * the local ClientSignUtil signer. Application meta-data also supplies the appkey and two auth
 * codes; only the auth codes are cached, in static fields after their first read. sign turns every
 * failure into a SignResult. The encrypt and decrypt family rethrow failures unchanged through
 * sneakyThrow and, in mode 3, always throw because the local signer has no cipher.
 */
package com.mpaas.security.provider;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alipay.android.phone.mobilesdk.storage.encryption.TaobaoSecurityEncryptor;
import com.alipay.blueshield.ISafeSignatureModule;
import com.alipay.blueshield.IStaticCryptoModule;
import com.alipay.blueshield.TrustedTerminalManager;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.netsdkextdependapi.security.SignRequest;
import com.alipay.mobile.common.netsdkextdependapi.security.SignResult;
import com.mpaas.security.impl.provider.env.EnvUtil;
import com.mpaas.security.sign.ClientSignUtil;
import com.mpaas.security.sign.CustomRpcSignUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs and encrypts through the available security component
 * (alibaba wireless security, ant guard or the local client signer).
 */
public class SecurityManagerImpl implements SecurityProvider {

    /**
     * Error code that signByMode puts on its result when the resolved mode matches none of its
     * three branches.
     */
    private static final String UNSUPPORTED_ERROR_CODE = "4012";
    private static final String LOG_TAG = "SecurityManager";
    /**
     * Lazily created shared instance; see getInstance.
     */
    private static SecurityManagerImpl INSTANCE;

    private static final String SECURITY_GUARD_AUTH_CODE_KEY = "security_guard_auth_code";
    private static final String ANT_GUARD_AUTH_CODE_KEY = "ant_guard_auth_code";

    /**
     * null means the meta-data has not been read yet. A failed or empty read stores "", so each
     * lookup runs at most once and later meta-data changes are not seen.
     */
    private static String cachedAuthCode;
    private static String cachedAntGuardAuthCode;

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists. The inner
     * check stops two threads that both passed the outer check from creating two instances.
     */
    public static SecurityProvider getInstance() {
        if (INSTANCE == null) {
            synchronized ((SecurityManagerImpl.class)) {
                if (INSTANCE == null) {
                    INSTANCE = new SecurityManagerImpl();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Never throws. A SecException from the security guard path becomes an error result carrying
     * its numeric code as a string (for example 123 becomes "123"). Any other Throwable, including
     * a NullPointerException from a missing module, becomes empty sign data.
     */
    @Override
    public SignResult sign(SignRequest signRequest) {
        try {
            return signByMode(signRequest);
        } catch (SecException e) {
            LoggerFactory.getTraceLogger().error(LOG_TAG, "[signature] Exception: " + e.toString(), e);
            return SignResult.newErrorResult(String.valueOf(e.getErrorCode()));
        } catch (Throwable throwable) {
            LoggerFactory.getTraceLogger().error(LOG_TAG, "[signature] Exception: " + throwable.toString(), throwable);
            return SignResult.newEmptySignData();
        }
    }

    @Override
    public String signAsString(SignRequest signRequest) {
        return null;
    }

    @Override
    public SignResult signFallback(SignRequest signRequest) {
        return null;
    }

    /**
     * Mode 1 uses the storage encryptor with the application context. Mode 2 uses the trusted
     * terminal static crypto module, keyed by the meta-data appkey and the resolved auth code.
     * Mode 3 throws IllegalAccessException. The context check comes first because the later calls
     * cast the context and read meta-data through it.
     */
    @Override
    public byte[] encrypt(byte[] contentB) {
        try {
            if (EnvUtil.getContext() == null) {
                throw new IllegalStateException("The context in EnvUtil is null");
            }
            // Resolved per call, so the package meta-data is read again on every encrypt.
            int mode = resolveSignMode();

            if (1 == mode) {
                return TaobaoSecurityEncryptor.encrypt((ContextWrapper)EnvUtil.getContext(), contentB);
            } else if (2 == mode) {
                // resolveAuthCode is called twice, here and below. Both calls give the same value
                // because getAntGuardAuthCode caches after its first read.
                IStaticCryptoModule iStaticCryptoModule = (IStaticCryptoModule)TrustedTerminalManager.getInstance(EnvUtil.getContext(), resolveAuthCode()).getModule(IStaticCryptoModule.class);
                return iStaticCryptoModule.encryptBase64(16, readAppKeyFromMetaData(EnvUtil.getContext()), contentB, resolveAuthCode());
            } else {
                throw new IllegalAccessException("encrypt not wireless or landun module encrypt");
            }
        } catch (Throwable throwable) {
            // The original Throwable, checked or not, propagates as is even though encrypt
            // declares no checked exceptions.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Ant guard auth code, or a fixed fallback value when none is configured.
     */
    private String resolveAuthCode() {
        final String authCode = SecurityManagerImpl.getAntGuardAuthCode();
        // Covers both a missing key and a failed lookup, because getAntGuardAuthCode stores "" in
        // both cases. Example: no ant_guard_auth_code entry makes the cache "", so the fallback is
        // returned.
        if (TextUtils.isEmpty(authCode)) {
            return "abs_1222";
        }
        return authCode;
    }


    @Override
    public byte[] encryptNoop(byte[] contentB) {
        return new byte[0];
    }

    /**
     * Skips mode resolution and always uses the storage encryptor with the caller's key, whatever
     * mode the meta-data selects. There is no catch, so encryptor exceptions reach the caller
     * directly.
     */
    @Override
    public byte[] encryptWithKey(byte[] contentB, String key) {
        if (EnvUtil.getContext() == null) {
            throw new IllegalStateException("The context in EnvUtil is null");
        }
        return TaobaoSecurityEncryptor.encrypt((ContextWrapper)EnvUtil.getContext(), contentB, key);
    }

    /**
     * Mirror of encrypt: same mode dispatch, same context precondition, with the decrypting
     * counterparts of each backend call.
     */
    @Override
    public byte[] decrypt(byte[] contentB) {
        try {
            if (EnvUtil.getContext() == null) {
                throw new IllegalStateException("The context in EnvUtil is null");
            }
            int mode = resolveSignMode();

            if (1 == mode) {
                return TaobaoSecurityEncryptor.decrypt((ContextWrapper)EnvUtil.getContext(), contentB);
            } else if (2 == mode) {
                IStaticCryptoModule iStaticCryptoModule = (IStaticCryptoModule)TrustedTerminalManager.getInstance(EnvUtil.getContext(), resolveAuthCode()).getModule(IStaticCryptoModule.class);
                return iStaticCryptoModule.decryptBase64(16, readAppKeyFromMetaData(EnvUtil.getContext()), contentB, resolveAuthCode());
            } else {
                throw new IllegalAccessException("decrypt not wireless or landun module encrypt");
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }

    }

    @Override
    public byte[] decryptNoop(byte[] contentB) {
        return new byte[0];
    }

    /**
     * Mirror of encryptWithKey: it always uses the storage encryptor and ignores the resolved
     * mode.
     */
    @Override
    public byte[] decryptWithKey(byte[] contentB, String key) {
        if (EnvUtil.getContext() == null) {
            throw new IllegalStateException("The context in EnvUtil is null");
        }
        return TaobaoSecurityEncryptor.decrypt((ContextWrapper)EnvUtil.getContext(), contentB, key);
    }

    @Override
    public String getDefaultToken() {
        return "";
    }

    /**
     * String form of encrypt with the same three-way mode dispatch. Mode 2 returns the static
     * crypto module's string output.
     */
    @Override
    public String encryptString(String content) {
        try {
            int mode = resolveSignMode();

            if (1 == mode) {
                return TaobaoSecurityEncryptor.encrypt((ContextWrapper)EnvUtil.getContext(), content);
            } else if (2 == mode) {
                IStaticCryptoModule iStaticCryptoModule = (IStaticCryptoModule)TrustedTerminalManager.getInstance(EnvUtil.getContext(), resolveAuthCode()).getModule(IStaticCryptoModule.class);
                return iStaticCryptoModule.encryptStringBase64(16, readAppKeyFromMetaData(EnvUtil.getContext()), content, resolveAuthCode());
            } else {
                throw new IllegalAccessException("decrypt not wireless or landun module encrypt");
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * String form of decrypt, dispatched the same way as encryptString.
     */
    @Override
    public String decryptString(String content) {
        try {
            int mode = resolveSignMode();

            if (1 == mode) {
                return TaobaoSecurityEncryptor.decrypt((ContextWrapper)EnvUtil.getContext(), content);
            } else if (2 == mode) {
                IStaticCryptoModule iStaticCryptoModule = (IStaticCryptoModule)TrustedTerminalManager.getInstance(EnvUtil.getContext(), resolveAuthCode()).getModule(IStaticCryptoModule.class);
                return iStaticCryptoModule.decryptStringBase64(16, readAppKeyFromMetaData(EnvUtil.getContext()), content, resolveAuthCode());
            } else {
                throw new IllegalAccessException("decrypt not wireless or landun module encrypt");
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * If the request's appkey is empty, it is filled from meta-data and written back into the
     * request object, so the caller sees the change. When meta-data has no appkey, the field
     * becomes "" and signing goes ahead with it.
     */
    private SignResult signByMode(SignRequest signRequest) throws SecException {
        int mode = resolveSignMode();
        if (TextUtils.isEmpty(signRequest.appkey)) {
            signRequest.appkey = readAppKeyFromMetaData(EnvUtil.getContext());
        }

        if (mode == 1) {
            LoggerFactory.getTraceLogger().info(LOG_TAG, "use wireless sign");
            return signWithWireless(signRequest);
        } else if (mode == 2) {
            LoggerFactory.getTraceLogger().info(LOG_TAG, "use landun sign");
            // landun
            return signWithLandun(EnvUtil.getContext(), signRequest);
        } else if (mode == 3) {
            LoggerFactory.getTraceLogger().info(LOG_TAG, "use client sign");
            // The local signer needs an app secret from the request or from meta-data and returns
            // a failed result without one.
            return ClientSignUtil.sign(signRequest);
        }

        SignResult signResult = new SignResult();
        signResult.setErrorCode(UNSUPPORTED_ERROR_CODE);
        return signResult;
    }

    /**
     * Reads the security_guard_auth_code meta-data through the logging context's application
     * context rather than EnvUtil's. signWithWireless uses it when a request carries no auth code.
     */
    public static String getAuthCode() {
        if (cachedAuthCode == null) {
            try {
                Context applicationContext = LoggerFactory.getLogContext().getApplicationContext();
                PackageManager pkgManager = applicationContext.getPackageManager();
                String packageName = applicationContext.getPackageName();
                ApplicationInfo appInfo = pkgManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);

                String authCodeFromMetaData = null;
                // metaData is null when the application declares no meta-data at all. The
                // resulting NullPointerException is caught below and caches "".
                Object obj = appInfo.metaData.get(SECURITY_GUARD_AUTH_CODE_KEY);
                if (obj != null) {
                    authCodeFromMetaData = obj.toString();
                }
                if (!TextUtils.isEmpty(authCodeFromMetaData)) {
                    cachedAuthCode = authCodeFromMetaData;
                } else {
                    cachedAuthCode = "";
                }

            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error(LOG_TAG, e);
                cachedAuthCode = "";
            }
        }
        return cachedAuthCode;
    }

    /**
     * Same once-only lookup as getAuthCode, for the ant_guard_auth_code key. It feeds
     * resolveAuthCode and signWithLandun.
     */
    public static String getAntGuardAuthCode() {
        if (cachedAntGuardAuthCode == null) {
            try {
                Context applicationContext = LoggerFactory.getLogContext().getApplicationContext();
                PackageManager pkgManager = applicationContext.getPackageManager();
                String packageName = applicationContext.getPackageName();
                ApplicationInfo appInfo = pkgManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);

                String authCodeFromMetaData = null;
                Object obj = appInfo.metaData.get(ANT_GUARD_AUTH_CODE_KEY);
                if (obj != null) {
                    authCodeFromMetaData = obj.toString();
                }
                if (!TextUtils.isEmpty(authCodeFromMetaData)) {
                    cachedAntGuardAuthCode = authCodeFromMetaData;
                } else {
                    cachedAntGuardAuthCode = "";
                }

            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error(LOG_TAG, e);
                cachedAntGuardAuthCode = "";
            }
        }
        return cachedAntGuardAuthCode;
    }

    private static String cachedSignKey;

    /**
     * Not cached: every call queries the PackageManager. Returns "" when the key is missing, its
     * value is empty, the context is null or the lookup throws. A found appkey is written to the
     * trace log.
     */
    private static String readAppKeyFromMetaData(Context context) {
        String appkeyFromMetaData = null;
        {
            final String key = "appkey";
            try {
                Context applicationContext = context;
                PackageManager pkgManager = applicationContext.getPackageManager();
                String packageName = applicationContext.getPackageName();
                ApplicationInfo appInfo = pkgManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                Object obj = appInfo.metaData.get(key);
                if (obj != null) {
                    appkeyFromMetaData = obj.toString();
                }
                if (!TextUtils.isEmpty(appkeyFromMetaData)) {
                    LoggerFactory.getTraceLogger().info(LOG_TAG, "getAppKeyFromMetaData. appkey=[" + appkeyFromMetaData + "]");
                    return appkeyFromMetaData;
                }
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().warn(LOG_TAG,  "getAppKeyFromMetaData get appkey fail", e);
            }
        }


        return "";
    }

    /**
     * Returns 1 or 2 only for an exact, case-sensitive match of the two strings below. A missing
     * key, any other value, a null context or a failed lookup all give -1, which hands the choice
     * to resolveSignMode's class probing.
     */
    private static int readSecurityMode(Context context) {
        try {
            Context applicationContext = context;
            PackageManager pkgManager = applicationContext.getPackageManager();
            String packageName = applicationContext.getPackageName();
            ApplicationInfo appInfo = pkgManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);

            String modeFromMetaData = null;
            Object obj = appInfo.metaData.get("mpaas_security_mode");
            if (obj != null) {
                modeFromMetaData = obj.toString();
            }
            // alibaba -> 1, antGroup -> 2
            if (TextUtils.equals("alibaba", modeFromMetaData)) {
                return 1;
            } else if (TextUtils.equals("antGroup", modeFromMetaData)) {
                return 2;
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn(LOG_TAG, "getAppKeyFromMetaData get appkey fail", e);
        }
        return -1;
    }

    /**
     * 1 = wireless security, 2 = landun (ant guard), 3 = local client sign.
     */
    private static int resolveSignMode() {
        // An explicit meta-data mode always wins, even when that SDK's classes are absent. Without
        // one, the probes run in a fixed order, so an app bundling both SDKs gets mode 1.
        int securityMode = readSecurityMode(EnvUtil.getContext());
        if (securityMode != -1) {
            return securityMode;
        }

        if (isSecurityGuardAvailable()) {
            return 1;
        }

        if (isTrustedTerminalAvailable()) {
            return 2;
        }


        // Reached only when neither SDK class loads; local signing then needs an app secret in
        // meta-data.
        return 3;
    }

    /**
     * Class.forName either returns a non-null Class or throws, so the result is true exactly when
     * the class loads. Loading also runs the class's static initializer.
     */
    private static boolean isSecurityGuardAvailable() {
        boolean result = false;
        try {
            final String clzName = "com.alibaba.wireless.security.open.SecurityGuardManager";
            Class<?> clz = Class.forName(clzName);
            result = clz != null;
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().debug(LOG_TAG, "security guard reflect failed");
        }
        return result;
    }

    /**
     * Auth code precedence: the request's own value, then the cached meta-data value, then a fixed
     * fallback. The chosen code is written back into the request. The result echoes the request's
     * signType. A null module throws here; when reached through sign, that becomes empty sign
     * data.
     */
    public static SignResult signWithLandun(Context context, SignRequest signRequest) {
        if (TextUtils.isEmpty(signRequest.bsAuthCode)) {
            signRequest.bsAuthCode = getAntGuardAuthCode();
        }
        if (TextUtils.isEmpty(signRequest.bsAuthCode) ){
            signRequest.bsAuthCode = "abs_1222";
        }
        TrustedTerminalManager instance = TrustedTerminalManager.getInstance(context, signRequest.bsAuthCode);
        final ISafeSignatureModule module = (ISafeSignatureModule)instance.getModule(ISafeSignatureModule.class);

        SignResult signResult = new SignResult();
        signResult.signType = signRequest.signType;
        String signString = "";
        // Sign types 1, 3, 4 and 5 each pass their own algorithm code to the module. Every other
        // type, including 2, takes the default code.
        switch (signRequest.signType) {
            case 1:
                signString = module.signString(34, signRequest.appkey, signRequest.content);
                break;
            case 3:
                signString = module.signString(35, signRequest.appkey, signRequest.content);
                break;
            case 4:
                signString = module.signString(99, signRequest.appkey, signRequest.content);
                break;
            case 5:
                signString = module.signString(96, signRequest.appkey, signRequest.content);
                break;
            default:
                signString = module.signString(97, signRequest.appkey, signRequest.content);
        }

        // isEmpty treats a null return the same as "", so a null signature also yields a failed
        // result with a text error code.
        if (TextUtils.isEmpty(signString)) {
            signResult.setSuccess(false);
            signResult.setErrorCode("landun sign failed");
            return signResult;
        }
        signResult.sign = signString;
        signResult.setSuccess(true);
        return signResult;
    }

    private static boolean isTrustedTerminalAvailable() {
        boolean result = false;
        try {
            final String clzName = "com.alipay.blueshield.TrustedTerminalManager";
            Class<?> clz = Class.forName(clzName);
            result = clz != null;
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().debug(LOG_TAG, "ant guard reflect failed");
        }
        return result;
    }

    /**
     * Builds a parameter context with the content under INPUT and the request's appkey.
     * Custom-type requests are signed through AVMP instead of the signature component. Any
     * SecException from signRequest propagates to sign, which turns it into an error result.
     */
    private static SignResult signWithWireless(SignRequest signRequest) throws SecException {
        SecurityGuardManager sgMng = SecurityGuardManager.getInstance(EnvUtil.getContext());
        // Both null checks come before the custom branch, so even AVMP signing needs the signature
        // component.
        if (sgMng == null) {
            LoggerFactory.getTraceLogger().warn(LOG_TAG, "[doSignature] request data sign fail, sgMng is null");
            return SignResult.newEmptySignData();
        }

        ISecureSignatureComponent ssComp = sgMng.getSecureSignatureComp();
        if (ssComp == null) {
            LoggerFactory.getTraceLogger().warn(LOG_TAG, "[doSignature] request data sign fail, ssComp is null");
            return SignResult.newEmptySignData();
        }

        SignResult signResult = new SignResult();
        Map<String, String> params = new HashMap<String, String>();
        params.put("INPUT", signRequest.content);

        final SecurityGuardParamContext localContext = new SecurityGuardParamContext();
        localContext.paramMap = params;
        localContext.appKey = signRequest.appkey;


        // The custom path never uses localContext for signing; it appears only in the final log
        // line.
        if (signRequest.isSignTypeCustom()) {
            String sign = CustomRpcSignUtil.signWithAvmp(signRequest.content);
            if (sign == null) {
                return SignResult.newEmptySignData();
            }

            signResult.sign = sign;
            signResult.signType = 10;
        } else {
            // The first matching type wins. An MD5 request sets only the request type, leaving the
            // result's signType as SignResult initializes it. If no type matches, requestType
            // keeps the context's default.
            if (signRequest.isSignTypeMD5()) {
                localContext.requestType = 4;
            } else if (signRequest.isSignTypeHmacSha1()) {
                localContext.requestType = 3;
                signResult.signType = 1;
            } else if (signRequest.isSignTypeAtlas()) {
                // The atlas type adds an ATLAS entry with an empty value next to INPUT.
                params.put("ATLAS", "");
                localContext.requestType = 5;
                signResult.signType = 2;
            } else if (signRequest.isSignTypeHMACSHA256()) {
                localContext.requestType = 10;
                signResult.signType = 3;
            } else if (signRequest.isSignTypeSHA256()) {
                localContext.requestType = 11;
                signResult.signType = 4;
            } else if (signRequest.isSignTypeSM3()) {
                localContext.requestType = 12;
                signResult.signType = 5;
            }
            // A missing auth code is filled from meta-data and written back into the request.
            if (TextUtils.isEmpty(signRequest.authCode)) {
                signRequest.authCode = getAuthCode();
            }
            String signedStr = ssComp.signRequest(localContext, signRequest.authCode);
            signResult.sign = signedStr;
        }
        signResult.setSuccess(true);

        LoggerFactory.getTraceLogger().warn(LOG_TAG, "[doSignature] Get security signed string: " + signResult.sign
                + ",  requestType: " + localContext.requestType + ",  appKey: " + localContext.appKey);
        return signResult;
    }

    /**
     * At each call site the compiler infers T as RuntimeException, so no throws clause is needed.
     * Erasure removes the cast at runtime, so the original Throwable is thrown unchanged. The
     * declared return type lets callers write throw sneakyThrow(t) to end a method.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
