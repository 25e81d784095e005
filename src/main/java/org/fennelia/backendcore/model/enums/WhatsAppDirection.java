/*
 * Whether a WhatsApp message was received or sent.
 */
package org.fennelia.backendcore.model.enums;

public enum WhatsAppDirection {
    INBOUND, OUTBOUND
}
