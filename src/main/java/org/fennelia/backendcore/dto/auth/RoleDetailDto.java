/*
 * Builds a read-only view of a role, with its tenant id flattened out and a permission map
 * supplied by the caller. Only the static from method sets the fields, and the class has getters
 * but no setters.
 */
package org.fennelia.backendcore.dto.auth;

import java.time.Instant;
import java.util.List;
import java.util.Map;

import org.fennelia.backendcore.entity.Role;

public class RoleDetailDto {
  private Integer id;
  private Integer tenantId;
  private String roleName;
  private Instant createdAt;
  private Map<String, List<String>> permissions;

  /**
   * A null role throws NullPointerException at the first getter call. The permissions map is
   * stored by reference, not copied, so later changes to the caller's map show in this DTO.
   */
  public static RoleDetailDto from(Role role, Map<String, List<String>> permissions) {
    RoleDetailDto dto = new RoleDetailDto();
    dto.id = role.getId();
    // A role with no tenant gets a null tenantId instead of failing on the tenant lookup.
    dto.tenantId = role.getTenant() != null ? role.getTenant().getId() : null;
    dto.roleName = role.getRoleName();
    dto.createdAt = role.getCreatedAt();
    dto.permissions = permissions;
    return dto;
  }

  public Integer getId() { return id; }
  public Integer getTenantId() { return tenantId; }
  public String getRoleName() { return roleName; }
  public Instant getCreatedAt() { return createdAt; }
  public Map<String, List<String>> getPermissions() { return permissions; }
}
