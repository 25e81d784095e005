package org.fennelia.backendcore.dto.tenantmodule.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

/**
 * Module to revoke from one user, or from every user of the tenant.
 */
@Getter
@Setter
public class RevokeModulePayload implements Serializable {
    private Integer tenantId;
    private Integer userId;
    private String module;
    /**
     * Boxed, so an absent flag arrives as null rather than false.
     */
    private Boolean revokeFromAllUsers;
}
