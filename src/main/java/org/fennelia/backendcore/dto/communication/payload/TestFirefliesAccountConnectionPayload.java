/*
 * Single-field payload with a firefliesAccountId, read and written through Lombok accessors.
 */
package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TestFirefliesAccountConnectionPayload implements Serializable {

    private Long firefliesAccountId;
}
