// Stand-in for cn.com.bouncycastle.jsse.provider.BouncyCastleJsseProvider, the GM-TLS (SM2/SM4) JSSE
// provider of the isec SDK, which no registry serves.
package cn.com.bouncycastle.jsse.provider;

import java.security.Provider;

/**
 * The "BCJSSE" provider over the named crypto provider. No GM-TLS engine is here: it offers no
 * SSLContext or key manager, so asking it for one fails with NoSuchAlgorithmException.
 */
public class BouncyCastleJsseProvider extends Provider {
    public BouncyCastleJsseProvider(String cryptoProviderName) {
        super("BCJSSE", 1.0, "GM-TLS JSSE provider over " + cryptoProviderName + " (no engine)");
    }
}
