/*
 * Field types a web content schema can declare, from scalar values to files, lists and relations.
 */
package org.fennelia.backendcore.model.enums;

import java.util.Arrays;
import java.util.Optional;

public enum WebFieldType {
    TEXT, TEXTAREA, RICH_TEXT, SLUG,
    NUMBER, DECIMAL, BOOLEAN, DATE, DATETIME,
    EMAIL, PHONE, URL,
    SELECT, MULTI_SELECT,
    IMAGE, FILE, JSON,
    LIST_OF_TEXT, RELATION;

    /**
     * Case-insensitive lookup on trimmed input; " rich_text" yields RICH_TEXT, while null, blank
     * or unknown input returns empty.
     */
    public static Optional<WebFieldType> fromName(String name) {
        if (name == null || name.isBlank()) return Optional.empty();
        return Arrays.stream(values())
            .filter(t -> t.name().equalsIgnoreCase(name.trim()))
            .findFirst();
    }
}
