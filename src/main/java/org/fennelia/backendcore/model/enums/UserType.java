/*
 * Lists three user types: super admin, tenant admin, tenant manager.
 */
package org.fennelia.backendcore.model.enums;

public enum UserType {
    SUPER_ADMIN,
    TENANT_ADMIN,
    TENANT_MANAGER
}
