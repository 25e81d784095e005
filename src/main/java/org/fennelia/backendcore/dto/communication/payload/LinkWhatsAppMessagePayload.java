package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

/**
 * Links a message to a CRM record; the type is a LinkableCrmEntityType name.
 */
@Getter
@Setter
public class LinkWhatsAppMessagePayload implements Serializable {

    private Long whatsappMessageId;

    /**
     * A String rather than the enum, so an unknown name still binds.
     */
    private String linkedEntityType;

    private Long linkedEntityId;
}
