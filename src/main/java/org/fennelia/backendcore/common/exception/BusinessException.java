/*
 * Unchecked exception holding only a message, so callers need no throws clause.
 */
package org.fennelia.backendcore.common.exception;

public class BusinessException extends RuntimeException {
    public BusinessException(String message) {
        super(message);
    }
}
