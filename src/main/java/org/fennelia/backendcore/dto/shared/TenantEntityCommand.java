/*
 * Pairs any payload with the tenant it applies to; of is a short form that infers the payload
 * type.
 */
package org.fennelia.backendcore.dto.shared;

import org.fennelia.backendcore.entity.Tenant;

public record TenantEntityCommand<T>(T payload, Tenant tenant) {

	public static <T> TenantEntityCommand<T> of(T payload, Tenant tenant) {
		return new TenantEntityCommand<T>(payload, tenant);
	}
}
