/*
 * Serializable bean carrying a tenant id and the id of the plan to switch it to. Both are boxed
 * Integers that start as null, and nothing here checks them.
 */
package org.fennelia.backendcore.dto.tenant.payload;

import java.io.Serializable;

public class ChangeSubscriptionPayload implements Serializable {
    private Integer tenantId;
    private Integer newPlanId;

    public Integer getTenantId() { return tenantId; }
    public void setTenantId(Integer tenantId) { this.tenantId = tenantId; }

    public Integer getNewPlanId() { return newPlanId; }
    public void setNewPlanId(Integer newPlanId) { this.newPlanId = newPlanId; }
}
