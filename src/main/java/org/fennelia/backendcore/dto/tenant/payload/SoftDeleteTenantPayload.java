/*
 * Carries the id of the tenant to soft delete, as a serializable bean.
 */
package org.fennelia.backendcore.dto.tenant.payload;

import java.io.Serializable;

/**
 * Tenant to soft delete (SOFT_DELETE_TENANT).
 */
public class SoftDeleteTenantPayload implements Serializable {
    /**
     * A boxed Integer with no constraint, so a missing id arrives as null.
     */
    private Integer tenantId;

    public Integer getTenantId() { return tenantId; }
    public void setTenantId(Integer tenantId) { this.tenantId = tenantId; }
}
