/*
 * Adapts one platform HttpURLConnection to the HTTPConnection interface: it opens the connection
 * from an HTTPRequest, configures it, sends the request body and exposes the response. The
 * expected order is openConnection first, then the setters and headers, then one of create, list,
 * patch or update to connect and write, then the response getters, and finally disconnect. All
 * methods share the single urlConnection field. While that field is null, most of them log a
 * warning and return an empty default instead of failing. A static block replaces the process-wide
 * default SSL socket factory for HttpsURLConnection when the class is first loaded.
 */
package com.garbelix.sdk.service.network.http;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.request.HTTPRequestBody;
import com.garbelix.sdk.service.network.http.request.HTTPRequestWriteListener;
import com.garbelix.util.LogUtils;
import com.garbelix.operations.migrate.utils.network.GPCSSLSocketFactory;
import com.garbelix.util.network.GPCX509TrustManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;

public class HTTPConnectionImpl implements HTTPConnection {

    public static final String TAG = "HTTPConnection";

    /**
     * Set by openConnection and cleared by disconnect or by a failed open; every method checks
     * whether it is null before acting.
     */
    private HttpURLConnection urlConnection = null;

    static {
        // Runs once per class load. It affects every HttpsURLConnection in the process that uses
        // the default factory, not only the ones made here.
        try {
            GPCX509TrustManager trustManager = new GPCX509TrustManager();
            TrustManager[] trustManagers = new TrustManager[]{trustManager};
            GPCSSLSocketFactory gpcSSLSocketFactory = new GPCSSLSocketFactory(trustManagers);
            HttpsURLConnection.setDefaultSSLSocketFactory(gpcSSLSocketFactory);
        } catch (Exception e) {
            // If building the trust manager or the factory throws, the error is only logged. The
            // platform's default factory then stays in place, and class loading still succeeds.
            LogUtils.e(TAG, "", e);
        }
    }

    /**
     * Streams the request body into the connection's output stream, and the connection must allow
     * output. Calling getOutputStream before connect opens the connection implicitly. An
     * IOException passes through unchanged, any other exception from the body is wrapped in an
     * IOException so callers see one type, and the stream is closed in every case.
     */
    private void write(final HTTPRequest request, final HTTPRequestWriteListener writeListener) throws IOException {
        OutputStream os = null;
        try {
            os = urlConnection.getOutputStream();
            request.getBody().readBytes(os, writeListener);
            os.flush();
        } catch (IOException e2) {
            throw e2;
        } catch (Exception e3) {
            throw new IOException(e3);
        } finally {
            if (os != null) {
                os.close();
            }
        }
    }

    /**
     * Sends a request that carries a body: Content-Type comes from the body, redirects are
     * followed, then the connection is opened and the body written through write. The content type
     * must be set before connect, because request properties cannot change once the connection is
     * open.
     */
    @Override
    public void create(HTTPRequest request) throws IOException {
        if (urlConnection == null) {
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation.");
            return;
        }
        final HTTPRequestBody body = request.getBody();
        urlConnection.setRequestProperty("Content-Type", body.getContentType());
        urlConnection.setInstanceFollowRedirects(true);
        urlConnection.connect();
        write(request, request.getWriteListener());
    }

    /**
     * Releases the underlying connection and clears the field. Later calls then log and return
     * defaults, and isConnected reports false; calling this twice does nothing the second time.
     */
    @Override
    public void disconnect() {
        if (urlConnection == null) {
            return;
        }
        urlConnection.disconnect();
        urlConnection = null;
    }

    /**
     * Returns an empty string when there is no connection, while the platform call itself may
     * return null when the response has no Content-Type header.
     */
    @Override
    public String getContentType() {
        if (urlConnection == null) {
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation.");
            return "";
        }
        return urlConnection.getContentType();
    }

    /**
     * The platform returns null here when the server sent no error body, so null can mean either
     * that or a missing connection.
     */
    @Override
    public InputStream getErrorStream() throws IOException {
        if (urlConnection == null) {
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation.");
            return null;
        }
        return urlConnection.getErrorStream();
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        if (urlConnection == null) {
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation.");
            return null;
        }
        return urlConnection.getHeaderFields();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (urlConnection == null) {
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation.");
            return null;
        }
        return urlConnection.getInputStream();
    }

    /**
     * The -1 returned for a missing connection is also what HttpURLConnection returns for a
     * response it cannot parse as HTTP, so the code alone cannot tell these cases apart.
     */
    @Override
    public int getResponseCode() throws IOException {
        if (urlConnection == null) {
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation.");
            return -1;
        }
        return urlConnection.getResponseCode();
    }

    /**
     * Each entry goes through addRequestProperty, which appends to any value already set for that
     * key rather than replacing it. This method reads urlConnection without a null check, so it
     * relies on openConnection having succeeded.
     */
    @Override
    public void headers(Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        for (String key : headers.keySet()) {
            urlConnection.addRequestProperty(key, headers.get(key));
        }
        //set the Charset if it is not set
        String charset = urlConnection.getRequestProperty("Charset");
        // Charset defaults to UTF-8 only after the caller's headers are added, so a Charset header
        // passed in here takes precedence.
        if (charset == null) {
            urlConnection.setRequestProperty("Charset", "UTF-8");
        }
    }

    /**
     * Connects, then writes a body only when request.enableDoOutput() is true. For GET that
     * depends on the request's flag; for other methods it is always true. Content-Type is not set
     * here, so only what headers() added is sent.
     */
    @Override
    public void list(HTTPRequest request) throws IOException {
        if (urlConnection == null) {
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation.");
            return;
        }
        urlConnection.connect();
        if (request.enableDoOutput()) {
            write(request, request.getWriteListener());
        }
    }

    /**
     * Opens a connection for request.getUrl() and wraps it with Firebase Performance
     * instrumentation; the cast needs an http or https URL. If setting the method throws, the
     * field is reset to null before rethrowing, so the object reports not connected instead of
     * holding a half-configured connection.
     */
    @Override
    public void openConnection(HTTPRequest request) throws IOException {
        LogUtils.d(TAG, "create android native HttpURLConnection");

        URL url = request.getUrl();
        try {
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            // HttpURLConnection refuses PATCH: it goes as POST with the method override header.
            if (HTTPRequest.PATCH.equals(request.getMethod())) {
                urlConnection.setRequestMethod(HTTPRequest.POST);
                urlConnection.setRequestProperty("X-HTTP-Method-Override", HTTPRequest.PATCH);
            } else {
                urlConnection.setRequestMethod(request.getMethod());
            }
        } catch (IOException e) {
            urlConnection = null;
            throw e;
        }
    }

    /**
     * Runs the same steps as create followed by write, written inline: Content-Type from the body,
     * redirects on, connect, stream the body, wrap non-IO failures and close the stream. When
     * openConnection saw PATCH, this body travels on a POST carrying the override header.
     */
    @Override
    public void patch(HTTPRequest request) throws IOException {
        if (urlConnection == null) {
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation.");
            return;
        }
        final HTTPRequestBody body = request.getBody();
        urlConnection.setRequestProperty("Content-Type", body.getContentType());
        urlConnection.setInstanceFollowRedirects(true);
        urlConnection.connect();
        OutputStream os = null;
        try {
            os = urlConnection.getOutputStream();
            request.getBody().readBytes(os, request.getWriteListener());
            os.flush();
        } catch (IOException e2) {
            throw e2;
        } catch (Exception e3) {
            throw new IOException(e3);
        } finally {
            if (os != null) {
                os.close();
            }
        }
    }

    /**
     * These setters return silently, with no warning, when there is no connection. Like any
     * HttpURLConnection setting, they only take effect if called before connect.
     */
    @Override
    public void setConnectTimeout(int timeout) {
        if (urlConnection == null) {
            return;
        }
        urlConnection.setConnectTimeout(timeout);
    }

    @Override
    public void setDoInput(boolean doInput) {
        if (urlConnection == null) {
            return;
        }
        urlConnection.setDoInput(doInput);
    }

    @Override
    public void setDoOutput(boolean doOutput) {
        if (urlConnection == null) {
            return;
        }
        urlConnection.setDoOutput(doOutput);
    }

    @Override
    public void setReadTimeout(int timeout) {
        if (urlConnection == null) {
            return;
        }
        urlConnection.setReadTimeout(timeout);
    }

    @Override
    public void setUseCaches(boolean doCache) {
        if (urlConnection == null) {
            return;
        }
        urlConnection.setUseCaches(doCache);
    }


    /**
     * Same steps as patch; the HTTP verb actually sent depends only on the method applied by
     * openConnection.
     */
    @Override
    public void update(HTTPRequest request) throws IOException {
        if (urlConnection == null) {
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation.");
            return;
        }
        final HTTPRequestBody body = request.getBody();
        urlConnection.setRequestProperty("Content-Type", body.getContentType());
        urlConnection.setInstanceFollowRedirects(true);
        urlConnection.connect();
        OutputStream os = null;
        try {
            os = urlConnection.getOutputStream();
            request.getBody().readBytes(os, request.getWriteListener());
            os.flush();
        } catch (IOException e2) {
            throw e2;
        } catch (Exception e3) {
            throw new IOException(e3);
        } finally {
            if (os != null) {
                os.close();
            }
        }
    }

    /**
     * Reports only whether a connection object is held, not whether a socket is open: it is
     * already true right after openConnection, before any connect.
     */
    @Override
    public boolean isConnected() {
        return urlConnection != null;
    }
}
