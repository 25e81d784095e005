/*
 * Entity kinds, including employees and mail or WhatsApp messages, that labels can be attached to,
 * with a lenient lookup by name.
 */
package org.fennelia.backendcore.model.enums;

import java.util.Arrays;
import java.util.Optional;

public enum LabelableEntityType {
    LEAD, DEAL, WORKITEM, EMPLOYEE, MAIL_MESSAGE, WHATSAPP_MESSAGE, CONTACT, CLIENT, INVOICE, ORDER;

    /**
     * Trimmed, case-insensitive match; "mail_message" yields MAIL_MESSAGE, while null or blank
     * input returns empty.
     */
    public static Optional<LabelableEntityType> fromName(String name) {
        if (name == null || name.isBlank()) return Optional.empty();
        return Arrays.stream(values())
            .filter(t -> t.name().equalsIgnoreCase(name.trim()))
            .findFirst();
    }
}
