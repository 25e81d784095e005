package org.fennelia.backendcore.dto.auth.payload;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import lombok.Getter;
import lombok.Setter;

/**
 * New name and/or permissions of a role (UPDATE_ROLE).
 */
@Getter
@Setter
public class UpdateRolePayload implements Serializable {
    private Integer roleId;
    private String roleName;
    /**
     * Same module-to-actions shape as CreateRolePayload; null when the body omits it.
     */
    private Map<String, List<String>> permissions;
}
