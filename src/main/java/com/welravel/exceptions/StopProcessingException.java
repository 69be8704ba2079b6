package com.welravel.exceptions;

/**
 * Unchecked, so the import helpers can throw it without declaring it: it ends an import after
 * the user has been told which cell is wrong.
 */
public class StopProcessingException extends RuntimeException {

    public StopProcessingException() {
        super();
    }
}
