/*
 * Holds the body of a permission webhook as six optional nested payloads. Two assign or revoke a
 * role, three create, update or soft-delete a role, and one soft-deletes a user. Each has a
 * one-line getter and setter, and the class checks neither which payload fits the X-Event header
 * nor how many are present.
 */
package org.fennelia.backendcore.dto.auth;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.auth.payload.AssignRolePayload;
import org.fennelia.backendcore.dto.auth.payload.CreateRolePayload;
import org.fennelia.backendcore.dto.auth.payload.RevokeRolePayload;
import org.fennelia.backendcore.dto.auth.payload.SoftDeleteRolePayload;
import org.fennelia.backendcore.dto.auth.payload.SoftDeleteUserPayload;
import org.fennelia.backendcore.dto.auth.payload.UpdateRolePayload;

@Schema(description = "Permission webhook body. Send exactly one nested object matching the X-Event header.")
public class PermissionEventRequest implements Serializable {
  /**
   * These fields carry no per-field schema description, so the API schema shows them only by name
   * and type.
   */
  private AssignRolePayload assignRole;
  private RevokeRolePayload revokeRole;
  /**
   * The user soft delete travels in this permission body, not in the user event body.
   */
  private SoftDeleteUserPayload softDeleteUser;
  private CreateRolePayload createRole;
  private UpdateRolePayload updateRole;
  private SoftDeleteRolePayload softDeleteRole;

  public AssignRolePayload getAssignRole() { return assignRole; }
  public void setAssignRole(AssignRolePayload assignRole) { this.assignRole = assignRole; }

  public RevokeRolePayload getRevokeRole() { return revokeRole; }
  public void setRevokeRole(RevokeRolePayload revokeRole) { this.revokeRole = revokeRole; }

  public SoftDeleteUserPayload getSoftDeleteUser() { return softDeleteUser; }
  public void setSoftDeleteUser(SoftDeleteUserPayload softDeleteUser) { this.softDeleteUser = softDeleteUser; }

  public CreateRolePayload getCreateRole() { return createRole; }
  public void setCreateRole(CreateRolePayload createRole) { this.createRole = createRole; }

  public UpdateRolePayload getUpdateRole() { return updateRole; }
  public void setUpdateRole(UpdateRolePayload updateRole) { this.updateRole = updateRole; }

  public SoftDeleteRolePayload getSoftDeleteRole() { return softDeleteRole; }
  public void setSoftDeleteRole(SoftDeleteRolePayload softDeleteRole) { this.softDeleteRole = softDeleteRole; }
}
