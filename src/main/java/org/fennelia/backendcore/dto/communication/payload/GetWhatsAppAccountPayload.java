/*
 * Payload of one whatsappAccountId, a boxed Long that stays null until its setter runs.
 */
package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GetWhatsAppAccountPayload implements Serializable {

    private Long whatsappAccountId;
}
