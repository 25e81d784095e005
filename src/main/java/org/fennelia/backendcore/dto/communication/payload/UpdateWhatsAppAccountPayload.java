/*
 * Payload of a whatsappAccountId and eight further fields, including accessToken and appSecret
 * strings; every field is a reference type, so each stays null until its setter runs.
 */
package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UpdateWhatsAppAccountPayload implements Serializable {

    private Long whatsappAccountId;

    private String displayName;

    private Integer businessId;

    private String phoneNumber;

    private String wabaId;

    private Long defaultProjectId;

    private Long defaultClientId;

    private String accessToken;

    private String appSecret;
}
