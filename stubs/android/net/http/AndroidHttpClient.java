// Stand-in for android.net.http.AndroidHttpClient, the platform's Apache HTTP client (gone from the SDK since API 23; not in the
// Robolectric android-all jar), over the served Apache HttpClient 4.5.
package android.net.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.IOException;

/** An HTTP client with the given user agent, 60 s timeouts and no automatic redirects. */
@SuppressWarnings("deprecation")
public final class AndroidHttpClient {
    private final DefaultHttpClient mDelegate;

    private AndroidHttpClient(DefaultHttpClient delegate) {
        mDelegate = delegate;
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, 60 * 1000);
        HttpConnectionParams.setSoTimeout(params, 60 * 1000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        params.setBooleanParameter("http.protocol.handle-redirects", false);
        if (userAgent != null) {
            HttpProtocolParams.setUserAgent(params, userAgent);
        }
        return new AndroidHttpClient(new DefaultHttpClient(new PoolingClientConnectionManager(), params));
    }

    public HttpParams getParams() {
        return mDelegate.getParams();
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return mDelegate.execute(request);
    }

    public void close() {
        mDelegate.getConnectionManager().shutdown();
    }
}
