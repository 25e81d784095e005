package org.fennelia.backendcore.dto.tenant.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

/**
 * Tenant listing takes only the shared paging fields and adds no filters of its own.
 */
public class GetTenantListPayload extends PageQueryPayload {
}
