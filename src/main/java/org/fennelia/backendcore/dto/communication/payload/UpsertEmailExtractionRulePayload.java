package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

/**
 * Body of both create and update of an extraction rule; every field is written as given, and an
 * absent "active" means inactive.
 */
@Getter
@Setter
public class UpsertEmailExtractionRulePayload implements Serializable {

    private String name;

    private String fieldKey;

    private String patternType;

    private String pattern;

    /**
     * Primitive, so unlike every other field it can never be null.
     */
    private boolean active;
}
