/*
 * Payload of a firefliesAccountId plus displayName, businessId and apiKey; every field is a
 * reference type, null until set.
 */
package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UpdateFirefliesAccountPayload implements Serializable {

    private Long firefliesAccountId;

    private String displayName;

    private Integer businessId;

    private String apiKey;
}
