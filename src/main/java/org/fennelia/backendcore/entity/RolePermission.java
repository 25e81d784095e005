/*
 * Maps the join row between a role and a permission, keyed by the pair of their ids held in
 * RolePermissionId.
 */
package org.fennelia.backendcore.entity;

import jakarta.persistence.EmbeddedId;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MapsId;
import lombok.Getter;
import lombok.Setter;

/**
 * Grants one permission to one role.
 */
@Entity
@Getter
@Setter
public class RolePermission {
    @EmbeddedId
    private RolePermissionId id;
    @MapsId("roleId")
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "role_id")
    private Role role;
    @MapsId("permissionId")
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "permission_id")
    private Permission permission;
}
