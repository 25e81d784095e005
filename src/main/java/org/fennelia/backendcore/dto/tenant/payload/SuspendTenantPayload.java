/*
 * Carries a tenant suspension, the tenant, a reason and an end date, as a mutable serializable
 * bean.
 */
package org.fennelia.backendcore.dto.tenant.payload;

import java.io.Serializable;
import java.time.LocalDate;

/**
 * Tenant to suspend, why, and until when (SUSPEND_TENANT).
 */
public class SuspendTenantPayload implements Serializable {
    private Integer tenantId;
    /**
     * Free text, possibly null or empty; no length limit is set here.
     */
    private String reason;
    /**
     * A date without time or zone; it may be null, and nothing here requires it to be in the
     * future.
     */
    private LocalDate suspendUntil;

    public Integer getTenantId() { return tenantId; }
    public void setTenantId(Integer tenantId) { this.tenantId = tenantId; }

    public String getReason() { return reason; }
    public void setReason(String reason) { this.reason = reason; }

    public LocalDate getSuspendUntil() { return suspendUntil; }
    public void setSuspendUntil(LocalDate suspendUntil) { this.suspendUntil = suspendUntil; }
}
