/*
 * Unchecked exception whose only state is the message passed to its constructor.
 */
package org.fennelia.backendcore.common.exception;

public class UnauthorizedPlatformAccessException extends RuntimeException {
    public UnauthorizedPlatformAccessException(String message) {
        super(message);
    }
}
