package com.garbelix.operations.service.net;

/**
 * The server's answer to one part: its index, a message, and whether all parts are in.
 */
public class Chunk {
    public int index;
    public String message;
    /**
     * True once the server holds every part of the file.
     */
    public boolean chunksDone;
}
