/*
 * Entity kinds that attachments can belong to, including wiki pages and web form submissions, with
 * a lenient lookup by name.
 */
package org.fennelia.backendcore.model.enums;

import java.util.Arrays;
import java.util.Optional;

public enum AttachableEntityType {
    LEAD, DEAL, CONTACT, COMPANY, ORDER, INVOICE, PROJECT, WORKITEM,
    WIKI_PAGE, WEB_FORM_SUBMISSION;

    /**
     * Null, blank or unknown names return empty; "deal" and " Deal " both yield DEAL.
     */
    public static Optional<AttachableEntityType> fromName(String name) {
        if (name == null || name.isBlank()) return Optional.empty();
        return Arrays.stream(values())
            .filter(t -> t.name().equalsIgnoreCase(name.trim()))
            .findFirst();
    }
}
