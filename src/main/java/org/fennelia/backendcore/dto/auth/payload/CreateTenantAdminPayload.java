package org.fennelia.backendcore.dto.auth.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;
import org.fennelia.backendcore.dto.shared.PersonNameDto;

/**
 * A tenant admin to create in an existing, active tenant (CREATE_TENANT_ADMIN).
 */
@Getter
@Setter
public class CreateTenantAdminPayload implements Serializable {
    private PersonNameDto name;
    private String email;
    private String password;
    /**
     * Boxed, so a body without tenantId leaves it null rather than 0.
     */
    private Integer tenantId;
}
