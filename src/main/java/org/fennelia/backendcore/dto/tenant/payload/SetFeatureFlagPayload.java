/*
 * Carries one tenant feature flag change, the tenant, flag key and new value, as a mutable
 * serializable bean.
 */
package org.fennelia.backendcore.dto.tenant.payload;

import java.io.Serializable;

/**
 * A feature flag to switch on or off for a tenant (SET_FEATURE_FLAG).
 */
public class SetFeatureFlagPayload implements Serializable {
    private Integer tenantId;
    /**
     * Any string; it is not checked against known flag keys here.
     */
    private String flagKey;
    /**
     * A boxed Boolean, so it holds three states: true, false, or null when the value is missing.
     */
    private Boolean flagValue;

    public Integer getTenantId() { return tenantId; }
    public void setTenantId(Integer tenantId) { this.tenantId = tenantId; }

    public String getFlagKey() { return flagKey; }
    public void setFlagKey(String flagKey) { this.flagKey = flagKey; }

    public Boolean getFlagValue() { return flagValue; }
    public void setFlagValue(Boolean flagValue) { this.flagValue = flagValue; }
}
