/*
 * Request body backed by a byte array, sent to the output in one write call.
 */
package com.garbelix.operations.migrate.service.network.http.request;

import java.io.OutputStream;

public class HTTPRequestBytesBody extends HTTPRequestBody {
    private byte[] content;

    /**
     * 构造函数
     *
     * @param bytes 请求实体数据
     */
    public HTTPRequestBytesBody(byte[] bytes) {
        this.content = new byte[bytes.length];
        System.arraycopy(bytes, 0, this.content, 0, bytes.length);
        this.content = bytes;
    }

    public HTTPRequestBytesBody(HTTPRequestBytesBody httpRequestBytesBody) {
        super(httpRequestBytesBody);
        this.content = new byte[httpRequestBytesBody.content.length];
        System.arraycopy(httpRequestBytesBody.content, 0, this.content, 0, httpRequestBytesBody.content.length);
        this.content = httpRequestBytesBody.content;
    }

    @Override
    public void readBytes(OutputStream out, HTTPRequestWriteListener writeListener) throws Exception {
        // Writes the whole array at once; the write listener receives no start or progress calls.
        out.write(content);
    }

    @Override
    public long length() {
        // Reports the array size in bytes, or 0 when content is null.
        return content != null ? content.length : 0;
    }
}
