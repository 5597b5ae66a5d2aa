// Starts the server stand-ins in this process and points the JVM's proxy settings at them; no URL of the app changes.
package stubs;

import java.io.IOException;
import java.io.UncheckedIOException;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class StubServers {
    public static final String IMAGE_HOST = "live.staticflickr.com";

    private static StubServers sInstance;

    public final WallpaperApi api = new WallpaperApi();
    public final AccountServer account = new AccountServer();
    public final ImageHost images = new ImageHost();

    /**
     * The http proxy answers the wallpaper API and the account server by host; the https proxy
     * tunnels to the image host, whose certificate the JVM is made to trust.
     */
    public static synchronized StubServers start() {
        if (sInstance == null) {
            sInstance = new StubServers();
            try {
                sInstance.listen();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return sInstance;
    }

    private void listen() throws IOException {
        MockWebServer http = new MockWebServer();
        http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                HttpUrl url = HttpUrl.get(request.getRequestLine().split(" ")[1]);
                switch (url.host()) {
                    case "wallpaper-api.example":
                        return api.dispatch(url);
                    case "account-api.example":
                        return account.dispatch(request, url.encodedPath());
                    default:
                        return new MockResponse().setResponseCode(404);
                }
            }
        });
        http.start();

        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName(IMAGE_HOST).build();
        MockWebServer https = new MockWebServer();
        https.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true);
        https.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getMethod().equals("CONNECT")) {
                    return peek();
                }
                return images.dispatch(request.getPath());
            }

            /**
             * Read for the tunnel: the CONNECT is answered by switching to TLS.
             */
            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        https.start();

        System.setProperty("http.proxyHost", http.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(http.getPort()));
        System.setProperty("https.proxyHost", https.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(https.getPort()));
        // From here, HttpsURLConnection's default factory trusts only this self-made certificate,
        // not the system's certificate authorities.
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
    }
}
