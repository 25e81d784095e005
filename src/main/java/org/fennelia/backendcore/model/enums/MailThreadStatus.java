/*
 * Workflow states for a mail thread, from open through closed.
 */
package org.fennelia.backendcore.model.enums;

public enum MailThreadStatus {
    OPEN, PENDING, CLOSED
}
