/*
 * Entity kinds usable as link targets, with a lenient lookup by name.
 */
package org.fennelia.backendcore.model.enums;

import java.util.Arrays;
import java.util.Optional;

public enum LinkableCrmEntityType {
    LEAD, DEAL, CONTACT, CLIENT, COMPANY, ORDER, INVOICE, PROJECT, WORKITEM;

    /**
     * Trims and ignores case, so "Client" yields CLIENT; null, blank or unknown names return
     * empty.
     */
    public static Optional<LinkableCrmEntityType> fromName(String name) {
        if (name == null || name.isBlank()) return Optional.empty();
        return Arrays.stream(values())
            .filter(t -> t.name().equalsIgnoreCase(name.trim()))
            .findFirst();
    }
}
