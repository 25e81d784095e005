package org.fennelia.backendcore.dto.auth.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

/**
 * Role to take from a user (REVOKE_ROLE_FROM_USER).
 */
@Getter
@Setter
public class RevokeRolePayload implements Serializable {
    /**
     * Both ids are boxed, so a missing one reads as null, not 0.
     */
    private Integer userId;
    private Integer roleId;
}
