/*
 * Payload pairing a whatsappAccountId with a userId, with getters and setters generated by Lombok.
 */
package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RevokeWhatsAppAccountAccessPayload implements Serializable {

    private Long whatsappAccountId;

    private Integer userId;
}
