/*
 * Returns the ids of a created tenant and its admin user as two final values fixed at
 * construction; either may be null.
 */
package org.fennelia.backendcore.dto.tenant;

public class CreateTenantResult {

	private final Integer tenantId;
	private final Integer adminUserId;

	public CreateTenantResult(Integer tenantId, Integer adminUserId) {
		this.tenantId = tenantId;
		this.adminUserId = adminUserId;
	}

	public Integer getTenantId() {
		return tenantId;
	}

	public Integer getAdminUserId() {
		return adminUserId;
	}
}
