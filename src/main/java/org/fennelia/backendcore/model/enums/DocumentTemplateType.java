/*
 * Template kinds with a lenient lookup by name.
 */
package org.fennelia.backendcore.model.enums;

import java.util.Arrays;
import java.util.Optional;

/** Known built-in template types. */
public enum DocumentTemplateType {
    PROPOSAL, INVOICE;

    /**
     * Ignores case and surrounding spaces, so "proposal " maps to PROPOSAL; null, blank or
     * unmatched input returns empty.
     */
    public static Optional<DocumentTemplateType> fromName(String name) {
        if (name == null || name.isBlank()) return Optional.empty();
        return Arrays.stream(values())
                .filter(t -> t.name().equalsIgnoreCase(name.trim()))
                .findFirst();
    }
}
