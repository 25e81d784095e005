/*
 * Builds a copy of a User through the static from method. Since there are no setters, from is the
 * only way to fill it; the implicit constructor leaves every field null. Related entities are
 * reduced to ids, so the copy holds neither the tenant nor the role object.
 */
package org.fennelia.backendcore.dto.auth;

import java.time.Instant;

import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.model.enums.UserType;

/**
 * A user as the user endpoints return it; password salt, hash and OTP are never copied.
 */
public class UserDto {
  private Integer id;
  private Integer tenantId;
  private String email;
  private String firstName;
  private String lastName;
  private UserType userType;
  private Integer roleId;
  private String department;
  private Boolean isEnabled;
  private Instant lastLoginAt;
  private Instant createdAt;

  /**
   * The user passed in must not be null, because its getters are called without a check.
   */
  public static UserDto from(User user) {
    UserDto dto = new UserDto();
    dto.id = user.getId();
    // A user with no tenant gets a null tenantId instead of a NullPointerException; the role id
    // below is guarded the same way.
    dto.tenantId = user.getTenant() != null ? user.getTenant().getId() : null;
    dto.email = user.getEmail();
    dto.firstName = user.getFirstName();
    dto.lastName = user.getLastName();
    dto.userType = user.getUserType();
    dto.roleId = user.getRole() != null ? user.getRole().getId() : null;
    dto.department = user.getDepartment();
    dto.isEnabled = user.getIsEnabled();
    dto.lastLoginAt = user.getLastLoginAt();
    dto.createdAt = user.getCreatedAt();
    return dto;
  }

  public Integer getId() { return id; }
  public Integer getTenantId() { return tenantId; }
  public String getEmail() { return email; }
  public String getFirstName() { return firstName; }
  public String getLastName() { return lastName; }
  public UserType getUserType() { return userType; }
  public Integer getRoleId() { return roleId; }
  public String getDepartment() { return department; }
  public Boolean getIsEnabled() { return isEnabled; }
  public Instant getLastLoginAt() { return lastLoginAt; }
  public Instant getCreatedAt() { return createdAt; }
}
