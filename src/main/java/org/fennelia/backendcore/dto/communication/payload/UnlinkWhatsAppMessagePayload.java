package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

/**
 * Carries only the id of the message whose CRM link is cleared.
 */
@Getter
@Setter
public class UnlinkWhatsAppMessagePayload implements Serializable {

    /**
     * Unlike LinkWhatsAppMessagePayload, this body has no type or entity id.
     */
    private Long whatsappMessageId;
}
