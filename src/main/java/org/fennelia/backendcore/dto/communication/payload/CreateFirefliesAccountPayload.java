package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

/**
 * Carries the API key in plain text; the service requires display name and key.
 */
@Getter
@Setter
public class CreateFirefliesAccountPayload implements Serializable {

    private String displayName;

    private Integer businessId;

    /**
     * The field is not transient, so Java serialization of this object writes the key as it is.
     */
    private String apiKey;
}
