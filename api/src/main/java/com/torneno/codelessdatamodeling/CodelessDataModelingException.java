/*
 * Checked exception that carries one error code alongside an optional message and cause; the
 * shorter constructors all delegate to the four-argument one.
 */
package com.torneno.codelessdatamodeling;

public class CodelessDataModelingException extends Exception {

    private final CodelessDataModelingErrorCode codelessDataModelingErrorCode;

    /**
     * Message and cause are both null, so getMessage returns null.
     */
    public CodelessDataModelingException(CodelessDataModelingErrorCode errorCode) {
        this(errorCode, null, null);
    }

    public CodelessDataModelingException(CodelessDataModelingErrorCode errorCode, String message) {
        this(errorCode, null, message);
    }

    /**
     * Takes its message from the cause, so error must not be null.
     */
    public CodelessDataModelingException(CodelessDataModelingErrorCode errorCode, Exception error) {
        this(errorCode, error, error.getMessage());
    }

    public CodelessDataModelingException(CodelessDataModelingErrorCode errorCode, Exception error, String message) {
        super(message, error);
        this.codelessDataModelingErrorCode = errorCode;
    }

    public CodelessDataModelingErrorCode getErrorCode() {
        return codelessDataModelingErrorCode;
    }
}
