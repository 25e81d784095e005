/*
 * Serializable bean carrying one boxed role id, which stays null when never set.
 */
package org.fennelia.backendcore.dto.auth.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

/**
 * Role to soft delete (SOFT_DELETE_ROLE).
 */
@Getter
@Setter
public class SoftDeleteRolePayload implements Serializable {
    private Integer roleId;
}
