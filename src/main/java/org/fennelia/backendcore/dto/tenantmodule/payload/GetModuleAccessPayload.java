package org.fennelia.backendcore.dto.tenantmodule.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

/**
 * Tenant whose module grants are read; a user id narrows them to one user.
 */
@Getter
@Setter
public class GetModuleAccessPayload implements Serializable {
    private Integer tenantId;
    /**
     * Null reads the grants of every user in the tenant.
     */
    private Integer userId;
}
