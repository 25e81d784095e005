/*
 * Carries the id of the tenant to deactivate, as a serializable bean.
 */
package org.fennelia.backendcore.dto.tenant.payload;

import java.io.Serializable;

/**
 * Tenant to deactivate (DEACTIVATE_TENANT).
 */
public class DeactivateTenantPayload implements Serializable {
    /**
     * A boxed Integer with no constraint, so a missing id arrives as null.
     */
    private Integer tenantId;

    public Integer getTenantId() { return tenantId; }
    public void setTenantId(Integer tenantId) { this.tenantId = tenantId; }
}
