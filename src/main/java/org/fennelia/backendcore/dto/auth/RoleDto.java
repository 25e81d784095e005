/*
 * Builds a flat read-only view of a role without permissions; only the static from method fills
 * the fields.
 */
package org.fennelia.backendcore.dto.auth;

import java.time.Instant;

import org.fennelia.backendcore.entity.Role;

public class RoleDto {
  private Integer id;
  private Integer tenantId;
  private String roleName;
  private Instant createdAt;

  public static RoleDto from(Role role) {
    RoleDto dto = new RoleDto();
    dto.id = role.getId();
    // A role with no tenant yields tenantId null, not a NullPointerException.
    dto.tenantId = role.getTenant() != null ? role.getTenant().getId() : null;
    dto.roleName = role.getRoleName();
    dto.createdAt = role.getCreatedAt();
    return dto;
  }

  public Integer getId() { return id; }
  public Integer getTenantId() { return tenantId; }
  public String getRoleName() { return roleName; }
  public Instant getCreatedAt() { return createdAt; }
}
