package org.fennelia.backendcore.dto.auth.payload;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import lombok.Getter;
import lombok.Setter;

/**
 * A new role with its permissions as module to actions (CREATE_ROLE).
 */
@Getter
@Setter
public class CreateRolePayload implements Serializable {
    private String roleName;
    /**
     * Lombok setters store the given map itself, so later changes to it show here.
     */
    private Map<String, List<String>> permissions;
}
