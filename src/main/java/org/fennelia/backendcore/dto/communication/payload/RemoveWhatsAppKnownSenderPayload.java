/*
 * Payload pairing a whatsappAccountId with a waId string, both exposed through Lombok getters and
 * setters.
 */
package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RemoveWhatsAppKnownSenderPayload implements Serializable {

    private Long whatsappAccountId;

    private String waId;
}
