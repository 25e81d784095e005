package org.fennelia.backendcore.dto.tenant.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

/**
 * Tenant listing takes the shared paging fields and an optional status filter.
 */
public class GetTenantListPayload extends PageQueryPayload {
    private String status;

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}
