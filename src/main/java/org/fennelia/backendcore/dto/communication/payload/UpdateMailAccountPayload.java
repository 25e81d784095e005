package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

/**
 * Every field except the account id may be null, meaning "keep the stored value".
 */
@Getter
@Setter
public class UpdateMailAccountPayload implements Serializable {

    /**
     * Unlike the create body, there is no emailAddress or providerType here, so this body cannot
     * change them.
     */
    private Long mailAccountId;

    private String displayName;

    private Integer businessId;

    private String secret;

    private String host;

    private Integer port;

    private Boolean useSsl;

    private String username;
}
