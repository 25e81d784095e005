package org.fennelia.backendcore.dto.auth.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

/**
 * The refresh token a REFRESH_TOKEN event trades for new tokens.
 */
@Getter
@Setter
public class RefreshTokenPayload implements Serializable {
    /**
     * Not transient, so it travels with any serialized copy of this payload.
     */
    private String refreshToken;
}
