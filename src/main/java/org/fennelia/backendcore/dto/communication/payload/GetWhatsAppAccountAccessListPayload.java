/*
 * Single-field payload holding a whatsappAccountId, with Lombok-generated getter and setter
 * methods.
 */
package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GetWhatsAppAccountAccessListPayload implements Serializable {

    private Long whatsappAccountId;
}
