/*
 * Product categories with a lenient lookup by name.
 */
package org.fennelia.backendcore.model.enums;

import java.util.Arrays;
import java.util.Optional;

public enum ProductType {
    PHYSICAL, DIGITAL, SERVICE;

    /**
     * Matches the trimmed text ignoring case, so "service" yields SERVICE; anything else gives
     * empty.
     */
    public static Optional<ProductType> fromName(String name) {
        if (name == null || name.isBlank()) return Optional.empty();
        return Arrays.stream(values())
            .filter(t -> t.name().equalsIgnoreCase(name.trim()))
            .findFirst();
    }
}
