/*
 * Abstracts one HTTP exchange. HTTPClientImpl calls openConnection, the timeout and flag setters,
 * headers, then one verb method before reading the code, headers and streams. list serves GET,
 * create POST, update PUT and patch PATCH. The client then disconnects, unless a stream body keeps
 * the connection open.
 */
package com.garbelix.sdk.service.network.http;

import com.garbelix.sdk.service.network.http.request.HTTPRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface HTTPConnection {
	void headers(Map<String, String> headers);
	void openConnection(final HTTPRequest request) throws IOException;
	void list(final HTTPRequest request) throws IOException;
	void create(final HTTPRequest request) throws IOException;
	void update(final HTTPRequest request) throws IOException;
	void patch(final HTTPRequest request) throws IOException;
	int getResponseCode() throws IOException;
	String getContentType();
	Map<String, List<String>> getHeaderFields();
	InputStream getInputStream() throws IOException;
	InputStream getErrorStream() throws IOException;
	boolean isConnected();
	void disconnect();
	void setConnectTimeout(int timeout);
	void setReadTimeout(int timeout);
	void setUseCaches(boolean useCaches);
	void setDoOutput(boolean doOutput);
	void setDoInput(boolean doInput);
}
