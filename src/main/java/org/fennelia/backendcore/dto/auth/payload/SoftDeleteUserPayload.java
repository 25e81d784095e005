/*
 * Serializable bean carrying one boxed user id, which stays null when never set.
 */
package org.fennelia.backendcore.dto.auth.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

/**
 * User to soft delete (SOFT_DELETE_USER).
 */
@Getter
@Setter
public class SoftDeleteUserPayload implements Serializable {
    private Integer userId;
}
