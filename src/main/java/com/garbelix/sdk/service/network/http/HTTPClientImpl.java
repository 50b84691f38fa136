/*
 * Builds HTTPCall objects whose task sends a request through an HTTPConnection and collects the
 * outcome in a RequestContext. First, client-wide and delegate headers are merged into the
 * request, and the interceptors get a rebuilt request. The connection is then opened, configured,
 * sent with the mapped verb and read. Every failure becomes an HTTPException in the context rather
 * than a thrown error. requestInnerWithRetry may repeat the whole exchange once, depending on the
 * retry flag, network state and outcome.
 */
package com.garbelix.sdk.service.network.http;

import android.content.Context;

import androidx.annotation.NonNull;

import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestHeaders;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.sdk.service.network.http.response.HTTPResponseBody;
import com.garbelix.sdk.service.network.http.response.HTTPResponseStreamBody;
import com.garbelix.sdk.service.network.http.response.HTTPResponseStringBody;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.DeviceUtil;
import com.garbelix.util.LogUtils;
import com.garbelix.util.backgroundcheck.GPCBaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class HTTPClientImpl implements HTTPClient{
	public static final String TAG = "HTTPClientImpl";
	/**
	 * Interceptors run in the order they were added. Copy-on-write iteration lets a request loop
	 * run while another thread adds or removes interceptors.
	 */
	private List<HTTPInterceptor> interceptors = new CopyOnWriteArrayList<>();
	private Context context;
	/**
	 * Headers added to every request before the request's own delegate headers.
	 */
	private HTTPRequestHeaders headers = new HTTPRequestHeaders();
	public HTTPClientImpl(){
		// If both sources give null, RequestContext never refreshes network state, so
		// networkAvailable stays true.
		context = GPCBaseApplication.getBaseApplication();
		if(context == null){
			context = ModulesManager.getContext();
		}
		if(context == null) {
			LogUtils.e(TAG,"context is null !");
		}
        // Field initializers run before the constructor body, so sslCompatInterceptor is already
        // set here and is always the first interceptor.
        addHTTPInterceptor(sslCompatInterceptor);
	}
	/**
	 * Both timeouts default to 15000 ms and are never set below 3000 ms.
	 */
	public static final int SO_TIMEOUT_DEFAULT = 15 * 1000;
	public static final int CONNECTION_TIMEOUT_DEFAULT = 15 * 1000;
	private static final int SO_TIMEOUT_MIN = 3 * 1000;
	private static final int CONNECTION_TIMEOUT_MIN = 3 * 1000;
	private int soTimeout = SO_TIMEOUT_DEFAULT;
	private int connectionTimeout = CONNECTION_TIMEOUT_DEFAULT;

	private HTTPInterceptor sslCompatInterceptor = new HTTPInterceptor() {
        @Override
        public void interceptRequest(HTTPRequest request) {
            LogUtils.d(TAG,"pre Protocol:"+request.getUrl().getProtocol());
            LogUtils.d(TAG,"after Protocol:"+request.getUrl().getProtocol());
        }

        @Override
        public void interceptResponse(HTTPRequest originalRequest, HTTPRequest processedRequest, HTTPResponse response) {

        }

        @Override
        public void interceptException(HTTPRequest originalRequest, HTTPRequest processedRequest, HTTPException exception) {

        }
    };

	/**
	 * A request config replaces the client timeouts (still never below 3000 ms), and its cache and
	 * output flags apply only when the request enables output.
	 */
	private void config(HTTPConnection urlConnection,final HTTPRequest request){
		if(request.getHttpRequestConfig() == null){
			urlConnection.setConnectTimeout(connectionTimeout);
			urlConnection.setReadTimeout(this.soTimeout);
		}else{
			urlConnection.setConnectTimeout(Math.max(CONNECTION_TIMEOUT_MIN, request.getHttpRequestConfig().getConnectTimeOut()));
			urlConnection.setReadTimeout(Math.max(SO_TIMEOUT_MIN, request.getHttpRequestConfig().getReadTimeOut()));
			if(request.enableDoOutput()) {
				urlConnection.setUseCaches(request.getHttpRequestConfig().isUseCaches());
				urlConnection.setDoOutput(request.getHttpRequestConfig().isDoOutput());
				urlConnection.setDoInput(request.getHttpRequestConfig().isDoInput());
			}
		}
	}

	/**
	 * An interceptor that throws here is only logged, so the failed context is still returned to
	 * the caller.
	 */
	private void interceptExcetption(RequestContext result) {
		try{
			for(HTTPInterceptor interceptor:interceptors){
				interceptor.interceptException(result.originalRequest,result.processedRequest,result.exception);
			}
		}catch (Exception e){
			LogUtils.e(TAG,"interceptExcetption Exception happend!!!",e);
		}
	}

	/**
	 * Interceptors work on a request built from the original's builder, while originalRequest
	 * keeps the caller's object. An exception thrown here is caught by requestInner's
	 * RuntimeException handler.
	 */
	private HTTPRequest interceptRequest(RequestContext result){
		HTTPRequest originalRequest = result.originalRequest;
		HTTPRequest request = originalRequest.newBuilder().build();
		for(HTTPInterceptor interceptor:interceptors){
			interceptor.interceptRequest(request);
		}
		return request;
	}

	private void interceptResponse(RequestContext result){
		for(HTTPInterceptor interceptor:interceptors){
			interceptor.interceptResponse(result.originalRequest,result.processedRequest, result.response);
		}
	}

	/**
	 * Carries one attempt's requests, response or exception, and the retry and network flags
	 * through the interceptors, the retry decision and the callback.
	 */
	public static class RequestContext{
		public HTTPRequest originalRequest;
		public HTTPRequest processedRequest;
		public HTTPResponse response;
		public HTTPException exception;
		public boolean runtimeError = false;
		public boolean shouldRetry;
		public boolean networkAvailable = true;
		private Context context;
		public RequestContext(Context context){
			this.context = context;
		}
		/**
		 * Copies the network state onto any exception, so callbacks can tell an offline failure
		 * from a server failure.
		 */
		public void refreshNetworkState(){
			if(context != null){
				networkAvailable = DeviceUtil.isNetworkAvailable(context);
				LogUtils.d(TAG,"isNetworkAvailable:"+networkAvailable);
			}
			if(exception != null){
				exception.setNetworkAvailable(networkAvailable);
			}
		}
		public HTTPResult toHTTPResult(){
			HTTPResult httpResult = new HTTPResult();
			httpResult.setOriginalRequest(originalRequest);
			httpResult.setProcessedRequest(processedRequest);
			httpResult.setResponse(response);
			httpResult.setException(exception);
			return httpResult;
		}
	}

	/**
	 * Builds a context for one attempt. Once the URL is non-null, it opens and configures the
	 * connection, sends with the verb's method, then reads the code, headers and body.
	 */
	private RequestContext requestInner(final HTTPRequest request, @NonNull HTTPConnection urlConnection) {
		// These merges change the caller's request itself. requestInnerWithRetry passes the same
		// request again on a retry, so they run a second time on it.
		if(request.getHeaders() == null){
			request.setHeaders(new HTTPRequestHeaders());
		}
		if(headers != null){
			request.getHeaders().addHeaders(headers.getHeaders());
		}
		RequestContext requestContext = null;
		try {
			requestContext = new RequestContext(context);
			if (request.getHeadersDelegate() != null) {
				LogUtils.d(TAG,"custom headers delegate.");
				Map<String,String> heads = request.getHeadersDelegate().getHeaders();
				request.getHeaders().addHeaders(heads);
			}
			requestContext.originalRequest = request;
			HTTPRequest processedRequest = interceptRequest(requestContext);
			requestContext.processedRequest = processedRequest;

			LogUtils.i(TAG,"Resource api:" + processedRequest.getUrl());
			// Without a request config, retry defaults to on.
			if(processedRequest.getHttpRequestConfig() != null){
				requestContext.shouldRetry = processedRequest.getHttpRequestConfig().isShouldRetry();
			}else{
				requestContext.shouldRetry = true;
			}
			LogUtils.d(TAG,"request 基础重试机制："+requestContext.shouldRetry);

			// No connection is opened for a null URL, so nothing needs disconnecting.
			if (processedRequest.getUrl() == null) {
				requestContext.exception = new HTTPException(HTTPExceptionCode.INVALID_REQUEST_URL,"domain is null.");
				interceptExcetption(requestContext);
				return requestContext;
			}

			try {
				// config and headers act on the connection that openConnection just opened, so
				// they must follow it.
				urlConnection.openConnection(processedRequest);
				config(urlConnection,processedRequest);
				urlConnection.headers(processedRequest.getHeaders().getHeaders());
			} catch (IOException e) {
				requestContext.exception = new HTTPException(HTTPExceptionCode.CREATE_REQUEST_FAIL,new Exception("http connect error.",e));
				interceptExcetption(requestContext);
				return requestContext;
			}
			
			if (!urlConnection.isConnected()) {
				LogUtils.e(TAG,"Connection is closed!");
				requestContext.exception = new HTTPException(HTTPExceptionCode.CREATE_REQUEST_FAIL,new Exception("http connect closed."));
				interceptExcetption(requestContext);
				return requestContext;
			}

            // a stream body still reads from the connection, so it must stay open
            boolean keepAlive = false;
            try {
                // GET maps to list, POST to create, PUT to update and PATCH to patch. Any other
                // verb, such as DELETE, fails with REQUEST_METHOD_UNSUPPORT, and the finally block
                // still disconnects.
                switch (processedRequest.getMethod()) {
                    case "GET":
                        urlConnection.list(processedRequest);
                        break;
                    case "POST":
                        urlConnection.create(processedRequest);
                        break;
                    case "PUT":
                        urlConnection.update(processedRequest);
                        break;
                    case "PATCH":
                        urlConnection.patch(processedRequest);
                        break;
                    default:
                        requestContext.exception = new HTTPException(HTTPExceptionCode.REQUEST_METHOD_UNSUPPORT,new Exception("unsupport request " + processedRequest.getMethod()));
                        interceptExcetption(requestContext);
                        return requestContext;
                }

                HTTPResponse response = new HTTPResponse();
                HTTPResponseBody body = null;
                int code = urlConnection.getResponseCode();
                response.setCode(code);
                Map<String, List<String>> headers = urlConnection.getHeaderFields();
                response.getHeaders().setOriginalHeaders(headers);
                response.getHeaders().parseHeaderFileds();
                // Only 200 reads the normal input stream. Every other code, including 304, reads
                // the error stream.
                if (code == 200) {
                    if (urlConnection.getContentType().contains("application/octet-stream") || urlConnection.getContentType().contains("application/gzip")) {
                        LogUtils.d(TAG, "Response is stream.");
                        body = new HTTPResponseStreamBody(urlConnection.getInputStream(), urlConnection);
                        keepAlive = true;
                    } else {
                        body = new HTTPResponseStringBody();
                        ((HTTPResponseStringBody) body).setBodyBytes(streamToBytes(urlConnection.getInputStream()));
                        ((HTTPResponseStringBody) body).parseString();
                        LogUtils.d(TAG, "Response is String.");
                    }
                    body.setContentType(urlConnection.getContentType());
                    response.setBody(body);
                } else {
                    try {
                        // A null or empty error body leaves the response without a body. A read
                        // failure is only logged, so the response is still returned with its code.
                        byte[] bodyBytes = streamToBytes(urlConnection.getErrorStream());
                        if (null != bodyBytes && 0 != bodyBytes.length) {
                            LogUtils.d(TAG, "responseCode:" + code + ",Response is exist.");
                            body = new HTTPResponseStringBody();
                            ((HTTPResponseStringBody) body).setBodyBytes(bodyBytes);
                            ((HTTPResponseStringBody) body).parseString();
                            body.setContentType(urlConnection.getContentType());
                            response.setBody(body);
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, "response code is not 200, read body error.", e);
                    }
                }
                requestContext.response = response;
                // interceptResponse is not guarded. An interceptor that throws lands in the catch
                // below, leaving the context with both a response and an exception.
                interceptResponse(requestContext);
            } catch (Exception e) {
                requestContext.exception = new HTTPException(HTTPExceptionCode.REQUEST_THROW_EXCEPTION_FAIL,new Exception("http read error.",e));
                interceptExcetption(requestContext);
                return requestContext;
            } finally {
                if (!keepAlive) {
                    urlConnection.disconnect();
                }
            }
		} catch (RuntimeException e) {
			LogUtils.e(TAG,"Exception in network thread.",e);
			requestContext = new RequestContext(context);
			requestContext.originalRequest = request;
			requestContext.exception = new HTTPException(HTTPExceptionCode.REQUEST_THROW_RUNTIME_EXCEPTION_FAIL,new Exception("http error for RuntimeException!!",e));
			requestContext.runtimeError = true;
			return requestContext;
		}
		
		return requestContext;
	}
	
	/**
	 * Retries at most once. For example, a 500 response with retry on and the network up triggers
	 * a second attempt, and that attempt's context is returned whatever its outcome.
	 */
	private RequestContext requestInnerWithRetry(final HTTPRequest request, @NonNull HTTPConnection urlConnection) {
		RequestContext requestContext = requestInner(request, urlConnection);
		// Network state is refreshed before deciding, so nothing is retried while the device is
		// offline.
		requestContext.refreshNetworkState();
		if(requestContext.shouldRetry && requestContext.networkAvailable){
			boolean shouldRetry = false;
			if(requestContext.exception != null && !requestContext.runtimeError){
				shouldRetry = true;
			}
			// A response with a code other than 200 or 304 is retried too.
			if(requestContext.response != null && (200 != requestContext.response.getCode()) && (requestContext.response.getCode() != 304)){
				shouldRetry = true;
			}
			if(shouldRetry){
				LogUtils.d(TAG,"request 基础重试机制 尝试重试:"+request.getUrl());
				// The same connection object is reused, and requestInner calls openConnection on
				// it again.
				requestContext = requestInner(request, urlConnection);
				requestContext.refreshNetworkState();
			}
		}
		return requestContext;
	}

	/**
	 * Returns null for a null stream. Otherwise it reads 4096-byte chunks until read returns no
	 * more bytes.
	 */
	private byte[] streamToBytes(InputStream is) throws IOException {
		if (is == null) {
			return null;
		}
		byte[] buffer = new byte[4096];
		ByteArrayOutputStream buffers = new ByteArrayOutputStream();
		int len = 0;
		try {
			while ((len = is.read(buffer)) > 0) {
				buffers.write(buffer, 0, len);
			}
			return buffers.toByteArray();
		} finally {
			try {
				buffers.close();
			} catch (IOException e) {
				LogUtils.e(TAG,"",e);
			}
		}
	}


	@Override
	public HTTPCall request(final HTTPRequest request) {
		return request(request,null);
	}

	/**
	 * Values at or below the minimum become 3000. For example, 2000 gives 3000 and 20000 stays
	 * 20000.
	 */
	public void setConnectionTimeout(int connectionTimeout){
		if(connectionTimeout > CONNECTION_TIMEOUT_MIN){
			this.connectionTimeout = connectionTimeout;
		}else{
			this.connectionTimeout = CONNECTION_TIMEOUT_MIN;
		}
	}

	public void setSoTimeout(int soTimeout){
		if(soTimeout > SO_TIMEOUT_MIN){
			this.soTimeout = soTimeout;
		}else{
			this.soTimeout = SO_TIMEOUT_MIN;
		}
	}

	/**
	 * Nothing is sent here; the request runs only when execute or enqueue is called on the
	 * returned call.
	 */
	public HTTPCall request(final HTTPRequest request, HTTPConnection urlConnection) {
		if(urlConnection == null){
			urlConnection = new HTTPConnectionImpl();
		}
		final HTTPConnection fConnection = urlConnection;
		HTTPTask task = new HTTPTask(new HTTPTask.TaksRunnable() {
			@Override
			public RequestContext httpRequest() {
				RequestContext result = requestInnerWithRetry(request,fConnection);
				// Stores the processed request on the caller's request. After a runtime failure
				// this value is null.
				result.originalRequest.setProcessedRequest(result.processedRequest);
				return result;
			}
		});
		final HTTPCallImpl call = new HTTPCallImpl(task);
		LogUtils.d(TAG,"request:"+request.getUrl()+", call hashCode:"+call.hashCode());
		return call;
	}

	@Override
	public void addHTTPInterceptor(HTTPInterceptor interceptor) {
		if(interceptor == null){
			return;
		}
		// Appending at the current size puts the interceptor last, after sslCompatInterceptor.
		interceptors.add(interceptors.size(),interceptor);
	}

	@Override
	public void removeHTTPInterceptor(HTTPInterceptor interceptor) {
		interceptors.remove(interceptor);
	}

	@Override
	public void setHeaders(Map<String, String> headers) {
		this.headers.setHeaders(headers);
	}
}
