package org.fennelia.backendcore.dto.auth.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

/**
 * Role to give a user, with an optional data scope (ASSIGN_ROLE_TO_USER).
 */
@Getter
@Setter
public class AssignRolePayload implements Serializable {
    private Integer userId;
    private Integer roleId;
    /**
     * Optional; null when the body has no scopeType.
     */
    private String scopeType;
}
