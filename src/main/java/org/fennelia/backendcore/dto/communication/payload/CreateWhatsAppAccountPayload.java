package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

/**
 * Connects a WhatsApp Business number; the access token and app secret arrive in plain text and are stored encrypted.
 */
@Getter
@Setter
public class CreateWhatsAppAccountPayload implements Serializable {

    private String displayName;

    private Integer businessId;

    private String phoneNumber;

    private String phoneNumberId;

    private String wabaId;

    /**
     * These default ids are Long, while businessId is Integer.
     */
    private Long defaultProjectId;

    private Long defaultClientId;

    /**
     * The secrets are not transient, so Java serialization of this object writes both in plain
     * text.
     */
    private String accessToken;

    private String appSecret;
}
