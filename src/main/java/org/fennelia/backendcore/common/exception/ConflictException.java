/*
 * Unchecked, message-only exception; being its own type, catch clauses can target it alone.
 */
package org.fennelia.backendcore.common.exception;

public class ConflictException extends RuntimeException {
    public ConflictException(String message) {
        super(message);
    }
}
