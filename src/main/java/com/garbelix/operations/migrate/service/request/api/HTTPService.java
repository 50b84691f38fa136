package com.garbelix.operations.migrate.service.request.api;

import com.garbelix.operations.migrate.service.network.http.HTTPException;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponseStringBody;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls of the API gateway: the endpoint is put behind the gateway URL of the family config (or
 * the setting's host), the queries after it; the callback runs on a worker thread.
 */
public class HTTPService {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public HTTPRequest get(String endpoint, Map<String, String> queries, Map<String, String> headers, HTTPServiceCallback listener) {
        HTTPRequest.Builder builder = new HTTPRequest.Builder()
                .url(ModulesManager.serviceURLBuilderManager().url(endpoint), queries)
                .method(HTTPRequest.GET);
        if (headers != null) {
            builder.headers(headers);
        }
        final HTTPRequest request = builder.build();
        EXECUTOR.execute(() -> {
            HTTPResponse response;
            try {
                HttpURLConnection connection = (HttpURLConnection) request.getUrl().openConnection();
                connection.setRequestMethod(request.getMethod());
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                for (Map.Entry<String, String> e : request.getHeaders().getHeaders().entrySet()) {
                    connection.setRequestProperty(e.getKey(), e.getValue());
                }
                int code = connection.getResponseCode();
                InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (in != null) {
                    try (InputStream stream = in) {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = stream.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                    }
                }
                HTTPResponseStringBody body = new HTTPResponseStringBody();
                body.setBodyBytes(bytes.toByteArray());
                body.parseString();
                body.setContentType(connection.getContentType());
                body.setContentLength(bytes.size());
                response = new HTTPResponse(code, body);
            } catch (Exception e) {
                listener.onConnectionError(request, new HTTPException(e));
                return;
            }
            listener.onResponse(request, response);
        });
        return request;
    }
}
