/*
 * Kinds of inventory item, with a lenient lookup by name.
 */
package org.fennelia.backendcore.model.enums;

import java.util.Arrays;
import java.util.Optional;

public enum InventoryItemKind {
    WEB_VARIANT, PRODUCT_ITEM, STANDALONE;

    /**
     * Matches the trimmed name ignoring case; null, blank or unknown input returns empty rather
     * than throwing.
     */
    public static Optional<InventoryItemKind> fromName(String name) {
        if (name == null || name.isBlank()) return Optional.empty();
        return Arrays.stream(values())
            .filter(t -> t.name().equalsIgnoreCase(name.trim()))
            .findFirst();
    }
}
