package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

/**
 * The secret (password or token) arrives as plain text and is encrypted before storage; host,
 * port, useSsl and username make up the connection config.
 */
@Getter
@Setter
public class CreateMailAccountPayload implements Serializable {

    private String displayName;

    private String emailAddress;

    private String providerType;

    private Integer businessId;

    /**
     * The field is not transient, so serializing this object writes the plain secret too.
     */
    private String secret;

    private String host;

    /**
     * Integer, so an omitted port is null rather than zero.
     */
    private Integer port;

    private Boolean useSsl;

    private String username;
}
