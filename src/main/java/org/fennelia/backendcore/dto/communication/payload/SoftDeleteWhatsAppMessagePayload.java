package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

/**
 * Carries only the id of the message to soft delete.
 */
@Getter
@Setter
public class SoftDeleteWhatsAppMessagePayload implements Serializable {

    /**
     * Long, and null when the body omits the key.
     */
    private Long whatsappMessageId;
}
