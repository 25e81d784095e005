/*
 * Single-field payload carrying a whatsappAccountId; Lombok supplies getWhatsappAccountId and
 * setWhatsappAccountId.
 */
package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GetWhatsAppKnownSenderListPayload implements Serializable {

    private Long whatsappAccountId;
}
