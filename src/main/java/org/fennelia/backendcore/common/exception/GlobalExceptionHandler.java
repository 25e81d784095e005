package org.fennelia.backendcore.common.exception;

import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * Turns the exceptions the services throw into answers with their message: a rejected request
 * (IllegalArgumentException, BusinessException) is 400, a clash or a state the user can change
 * (IllegalStateException) 409, a platform-only action 403.
 */
@RestControllerAdvice
public class GlobalExceptionHandler {

    /**
     * BusinessException shares the 400 handler with IllegalArgumentException, so both reach the
     * client the same way.
     */
    @ExceptionHandler({IllegalArgumentException.class, BusinessException.class})
    public ResponseEntity<Map<String, String>> badRequest(RuntimeException ex) {
        return body(HttpStatus.BAD_REQUEST, ex);
    }

    /**
     * Failures of the WhatsApp and Zoom clients are thrown as IllegalStateException, so they reach
     * the caller as 409 with the upstream error text.
     */
    @ExceptionHandler({ConflictException.class, IllegalStateException.class})
    public ResponseEntity<Map<String, String>> conflict(RuntimeException ex) {
        return body(HttpStatus.CONFLICT, ex);
    }

    @ExceptionHandler(UnauthorizedPlatformAccessException.class)
    public ResponseEntity<Map<String, String>> forbidden(UnauthorizedPlatformAccessException ex) {
        return body(HttpStatus.FORBIDDEN, ex);
    }

    private static ResponseEntity<Map<String, String>> body(HttpStatus status, RuntimeException ex) {
        // Map.of rejects null values, so an exception without a message is sent as the text
        // "null".
        return ResponseEntity.status(status).body(Map.of("message", String.valueOf(ex.getMessage())));
    }
}
