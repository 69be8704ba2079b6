package com.welravel.exceptions;

/**
 * Checked exception, so callers must catch or declare it. Each constructor passes its arguments
 * straight to Exception.
 */
public class NothingToPrintException extends Exception {
    /**
     * Constructs a <code>NothingToPrintException</code> with no detail message.
     */
    public NothingToPrintException() {
        super();
    }


    /**
     * Constructs a <code>NothingToPrintException</code> with the specified detail message.
     *
     * @param s the detail message.
     */
    public NothingToPrintException(String s) {
        super(s);
    }


    /**
     * Constructs a new <code>NothingToPrintException</code> exception with the specified detail
     * message and cause.
     *
     * @param message the detail message.
     * @param cause   the cause.
     */
    public NothingToPrintException(String message, Throwable cause) {
        super(message, cause);
    }


    /**
     * Constructs a new <code>NothingToPrintException</code> exception with the specified cause and
     * a detail message of <tt>(cause==null ? null : cause.toString())</tt>.
     *
     * @param cause the cause.
     */
    public NothingToPrintException(Throwable cause) {
        super(cause);
    }
}
