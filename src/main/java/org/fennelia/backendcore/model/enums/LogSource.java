/*
 * Tells whether a log entry came from the backend or frontend.
 */
package org.fennelia.backendcore.model.enums;

public enum LogSource {
    BACKEND, FRONTEND
}
