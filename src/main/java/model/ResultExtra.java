package model;

/**
 * Extra data that a gateway answer may carry besides its result; the server's message when there is
 * one.
 */
public class ResultExtra {
    /**
     * Stays null unless whoever reads the answer sets it.
     */
    public String message;
}
