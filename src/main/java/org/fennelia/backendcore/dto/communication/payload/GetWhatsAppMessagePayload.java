package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

/**
 * Holds only the message id; null if the body omits it.
 */
@Getter
@Setter
public class GetWhatsAppMessagePayload implements Serializable {

    /**
     * Long, matching the id type of the other WhatsApp message payloads.
     */
    private Long whatsappMessageId;
}
