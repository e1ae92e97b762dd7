/*
 * Hostname verifier that rejects missing input and otherwise hands the check to
 * HttpsURLConnection's default verifier, exposed as a shared INSTANCE.
 */
package browser.data;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class PlatformHostnameVerifier implements HostnameVerifier {
    public static final PlatformHostnameVerifier INSTANCE = new PlatformHostnameVerifier();

    public PlatformHostnameVerifier() {
    }

    // Defers to the platform's standard hostname check.
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        // If either input is null the match fails here, so the default verifier only ever receives
        // complete inputs.
        if (hostname == null || session == null) {
            return false;
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
