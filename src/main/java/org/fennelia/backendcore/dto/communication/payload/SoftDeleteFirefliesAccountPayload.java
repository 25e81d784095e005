/*
 * Payload carrying one firefliesAccountId, a boxed Long that is null until set.
 */
package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SoftDeleteFirefliesAccountPayload implements Serializable {

    private Long firefliesAccountId;
}
