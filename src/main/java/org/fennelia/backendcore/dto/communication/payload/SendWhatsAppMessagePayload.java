/*
 * Payload of a whatsappAccountId, a contactWaId and a bodyText string, each with a
 * Lombok-generated getter and setter.
 */
package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SendWhatsAppMessagePayload implements Serializable {

    private Long whatsappAccountId;

    private String contactWaId;

    private String bodyText;
}
