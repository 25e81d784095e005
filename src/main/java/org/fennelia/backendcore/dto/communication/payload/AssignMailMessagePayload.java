/*
 * Payload of mailMessageId and assignedUserId; both are boxed types, so unset values stay null.
 */
package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AssignMailMessagePayload implements Serializable {

    private Long mailMessageId;

    private Integer assignedUserId;
}
