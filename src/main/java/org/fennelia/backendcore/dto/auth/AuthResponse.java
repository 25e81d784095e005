package org.fennelia.backendcore.dto.auth;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import org.fennelia.backendcore.model.enums.UserType;

/**
 * Answer of LOGIN and REFRESH_TOKEN: the new tokens and who signed in.
 */
@Getter
@Setter
public class AuthResponse implements Serializable {
    private String accessToken;
    private String refreshToken;
    private Integer userId;
    private Integer tenantId;
    /**
     * An enum field, so it holds one of UserType's constants or null.
     */
    private UserType userType;
    private String email;
    private String firstName;
    private String lastName;
}
