/*
 * An embeddable composite key of role id and permission id, with value-based equals and hashCode
 * from Lombok and Serializable as JPA requires for composite ids.
 */
package org.fennelia.backendcore.entity;

import java.io.Serializable;

import jakarta.persistence.Embeddable;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.AllArgsConstructor;

/**
 * Composite key of {@link RolePermission}: role and permission together.
 */
@Embeddable
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
public class RolePermissionId implements Serializable {
    private Integer roleId;
    private Integer permissionId;
}
