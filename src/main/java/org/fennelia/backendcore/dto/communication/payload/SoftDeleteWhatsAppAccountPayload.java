/*
 * Payload carrying one whatsappAccountId, a boxed Long left null until set.
 */
package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SoftDeleteWhatsAppAccountPayload implements Serializable {

    private Long whatsappAccountId;
}
