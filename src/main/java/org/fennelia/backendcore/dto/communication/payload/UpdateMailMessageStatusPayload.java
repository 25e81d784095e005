/*
 * Payload pairing a mailMessageId with a status string, both with Lombok getters and setters.
 */
package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UpdateMailMessageStatusPayload implements Serializable {

    private Long mailMessageId;

    private String status;
}
