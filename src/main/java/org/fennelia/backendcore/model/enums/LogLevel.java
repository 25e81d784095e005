/*
 * Severity levels a log entry can carry, from success to error.
 */
package org.fennelia.backendcore.model.enums;

public enum LogLevel {
    SUCCESS, WARNING, ERROR
}
