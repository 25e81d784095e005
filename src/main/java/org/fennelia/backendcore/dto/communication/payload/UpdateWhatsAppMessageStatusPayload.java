/*
 * Payload pairing a whatsappMessageId with a status string, exposed through Lombok getters and
 * setters.
 */
package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UpdateWhatsAppMessageStatusPayload implements Serializable {

    private Long whatsappMessageId;

    private String status;
}
