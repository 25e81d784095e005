/*
 * Lists the entity kinds that activities can attach to, with a lenient lookup by name.
 */
package org.fennelia.backendcore.model.enums;

import java.util.Arrays;
import java.util.Optional;

public enum ActivityableEntityType {
    LEAD, DEAL, CONTACT, COMPANY, ORDER, INVOICE, PROJECT, WORKITEM;

    /**
     * Trims and ignores case, so " lead " yields LEAD; null or blank input returns empty.
     */
    public static Optional<ActivityableEntityType> fromName(String name) {
        if (name == null || name.isBlank()) return Optional.empty();
        return Arrays.stream(values())
            .filter(t -> t.name().equalsIgnoreCase(name.trim()))
            .findFirst();
    }
}
