/*
 * Payload pairing a whatsappAccountId and a waId with a mappedUserId, accessed through Lombok
 * getters and setters.
 */
package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AddWhatsAppKnownSenderPayload implements Serializable {

    private Long whatsappAccountId;

    private String waId;

    private Integer mappedUserId;
}
