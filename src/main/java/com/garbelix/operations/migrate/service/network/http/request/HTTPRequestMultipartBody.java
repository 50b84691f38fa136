/*
 * Builds a multipart request body from parts, each pairing a child HTTPRequestBody with its raw
 * header lines, and writes them out with a boundary the caller supplies. Parts are collected
 * through the nested Build class. readBytes then writes each part followed by the closing
 * delimiter, passing the write listener down to each child body.
 */
package com.garbelix.operations.migrate.service.network.http.request;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class HTTPRequestMultipartBody extends HTTPRequestBody {

    private static final String TAG = "HTTPRequestMultipartBody";

    /**
     * The ASCII code for two consecutive dashes: {@code --}.
     */
    private static final String DASHDASH   = "--";
    /**
     * Carriage return/line feed as a String
     */
    private static final String CRLF       = "\r\n";
    /**
     * The ASCII code for a colon then space: {@code :}
     */
    private static final byte[] COLONSPACE = { (byte) 0X3A, (byte) 0X20 };
    /**
     * One section of the body: its header lines are written as given, followed by the child body's
     * bytes. Only Build.appendBody creates parts.
     */
    public static class Part {
        public HTTPRequestBody body;
        /**
         * Header lines of this part.
         */
        public List<String>    headers;
        private Part() {
            headers = new ArrayList<String>();
        }
    }

    private int length;
    private byte[] boundary;
    private List<Part> parts = new ArrayList<Part>();

    /**
     * Constructor.
     *
     * @param boundary The delimiter of the multipart bodies
     */
    public HTTPRequestMultipartBody(byte[] boundary) {
        this.parts = new ArrayList<Part>();
        this.boundary = boundary;
        this.length = 0;
    }

    @Override
    public long length() {
        return length;
    }

    @Override
    public void readBytes(OutputStream out, HTTPRequestWriteListener writeListener) throws Exception {

        for (Part part : parts) {
            /*  --   */
            out.write(DASHDASH.getBytes());
            /*---boundary--->*/
            out.write(boundary);
            /*  \r\n */
            out.write(CRLF.getBytes());
            /*  headers  */
            for (String header : part.headers) {
                out.write(header.getBytes());
                /*  \r\n */
                out.write(CRLF.getBytes());
            }
            /*  \r\n  */
            out.write(CRLF.getBytes());
            /*  body  */
            part.body.readBytes(out, writeListener);
            /*  \r\n  */
            out.write(CRLF.getBytes());
        }

        /*   -- */
        out.write(DASHDASH.getBytes());

        /*   --boundary-- */
        out.write(boundary);

        /*   --boundary--\r\n  */
        out.write(DASHDASH.getBytes());
        out.write(CRLF.getBytes());
    }

    public static class Build {
        private List<Part> parts = new ArrayList<Part>();
        public  byte[]     boundary;

        public Build() {
        }

        public Build boundary(byte[] b) {
            boundary = b;
            return this;
        }

        /**
         * A null headers list leaves the part with an empty list rather than null, so readBytes
         * can always iterate over it.
         */
        public Build appendBody(HTTPRequestBody body, List<String> headers) {
            Part part = new Part();
            part.body = body;
            if (headers != null) {
                part.headers.addAll(headers);
            }
            parts.add(part);
            return this;
        }

        /**
         * Copies the collected parts list into the new body, so later appendBody calls on this
         * builder don't change a body that is already built; the Part objects themselves are
         * shared.
         */
        public HTTPRequestMultipartBody build() {
            HTTPRequestMultipartBody multipartBody =
                    new HTTPRequestMultipartBody(boundary);
            multipartBody.parts.addAll(parts);
            return multipartBody;
        }
    }
}
