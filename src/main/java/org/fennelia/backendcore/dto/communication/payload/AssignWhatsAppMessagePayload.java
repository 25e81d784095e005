/*
 * Payload of whatsappMessageId and assignedUserId; Lombok generates the getters and setters for
 * both fields.
 */
package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AssignWhatsAppMessagePayload implements Serializable {

    private Long whatsappMessageId;

    private Integer assignedUserId;
}
