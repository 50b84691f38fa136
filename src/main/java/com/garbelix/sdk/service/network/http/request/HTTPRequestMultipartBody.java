/*
 * Serializes a list of parts as a multipart request body. Each part is another HTTPRequestBody
 * plus its raw header lines, and the parts are framed by a byte boundary. Build collects the parts
 * and the boundary, and build() hands them to a new instance. readBytes then writes each part's
 * framing itself and delegates the part's content to that part's body, passing the listener along.
 */
package com.garbelix.sdk.service.network.http.request;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class HTTPRequestMultipartBody extends HTTPRequestBody {

    private static final String TAG = "HTTPRequestMultipartBody";

    private static final byte[] COLONSPACE =
            {(byte)':', (byte)' '};

    private static final String CRLF = "\r\n";

    private static final String DASHDASH = "--";
    //boundary
    private byte[] boundary;

    private List<MultipartBodyPart> parts = new ArrayList<>();

    /**
     * One part of the body. Its header lines are written verbatim, each followed by CRLF, so they
     * must already be in "Name: value" form.
     */
    public static class MultipartBodyPart{
        public HTTPRequestBody body;

        public List<String> headers = new ArrayList<>();
    }

    public HTTPRequestMultipartBody(byte[] boundary) {
        this.boundary = boundary;
    }

    @Override
    public void readBytes(OutputStream networkOS, HTTPRequestWriteListener httpRequestWriteListener) throws Exception {

        // For boundary XY, one header "Content-Type: text/plain" and body hi, the part is written
        // as --XY CRLF, then the header and CRLF, then a blank CRLF, hi and CRLF; the closing
        // --XY-- CRLF comes after the last part.
        for (MultipartBodyPart part : parts){
            networkOS.write(DASHDASH.getBytes());
            networkOS.write(boundary);
            networkOS.write(CRLF.getBytes());
            for (String header : part.headers){
                //one header line
                byte[] headerBytes = header.getBytes();
                networkOS.write(headerBytes);
                networkOS.write(CRLF.getBytes());
            }
            // This empty line ends the part's headers and separates them from its body.
            networkOS.write(CRLF.getBytes());

            part.body.readBytes(networkOS, httpRequestWriteListener);

            networkOS.write(CRLF.getBytes());
        }
        // Closing delimiter; with no parts appended, this is all that is written.
        networkOS.write(DASHDASH.getBytes());
        networkOS.write(boundary);
        networkOS.write(DASHDASH.getBytes());
        networkOS.write(CRLF.getBytes());
    }

    @Override
    public long length() {
        return length;
    }
    private int length = 0;

    public static class Build{

        private List<MultipartBodyPart> parts = new ArrayList<>();

        /**
         * Passing null headers gives a part with no header lines.
         */
        public Build appendBody(HTTPRequestBody httpRequestBody, List<String> headers){
            MultipartBodyPart part = new MultipartBodyPart();
            part.body = httpRequestBody;

            if(headers != null){
                part.headers.addAll(headers);
            }
            parts.add(part);

            return this;
        }

        public byte[] boundary;

        public HTTPRequestMultipartBody build(){
            HTTPRequestMultipartBody multipartBody = new HTTPRequestMultipartBody(boundary);

            multipartBody.parts.addAll(parts);
            return multipartBody;
        }

        public Build boundary(byte[] boundary){
            this.boundary = boundary;
            return this;
        }
    }
}
