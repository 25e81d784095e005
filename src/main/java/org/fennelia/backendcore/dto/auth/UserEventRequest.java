/*
 * Holds the body of a user webhook as four optional nested payloads. Three create users at super
 * admin, tenant admin or tenant manager level, and one updates a user. Each is set and read
 * through plain accessors, and nothing here checks that the one sent matches the X-Event header or
 * that only one is set. The handler reads the field for its event and must handle null.
 */
package org.fennelia.backendcore.dto.auth;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.auth.payload.CreateSuperAdminPayload;
import org.fennelia.backendcore.dto.auth.payload.CreateTenantAdminPayload;
import org.fennelia.backendcore.dto.auth.payload.CreateTenantManagerPayload;
import org.fennelia.backendcore.dto.auth.payload.UpdateUserPayload;

@Schema(description = "User webhook body. Send exactly one nested object matching the X-Event header.")
public class UserEventRequest implements Serializable {
  /**
   * Each field stays null unless the body carried that key, and setting one leaves the rest
   * unchanged.
   */
  @Schema(description = "Payload for CREATE_SUPER_ADMIN event") private CreateSuperAdminPayload createSuperAdmin;
  @Schema(description = "Payload for CREATE_TENANT_ADMIN event") private CreateTenantAdminPayload createTenantAdmin;
  @Schema(description = "Payload for CREATE_TENANT_MANAGER event") private CreateTenantManagerPayload createTenantManager;
  /**
   * Deleting a user is not carried here; that payload sits in the permission event body.
   */
  @Schema(description = "Payload for UPDATE_USER event") private UpdateUserPayload updateUser;

  public CreateSuperAdminPayload getCreateSuperAdmin() {
    return createSuperAdmin;
  }

  public void setCreateSuperAdmin(CreateSuperAdminPayload createSuperAdmin) {
    this.createSuperAdmin = createSuperAdmin;
  }

  public CreateTenantAdminPayload getCreateTenantAdmin() {
    return createTenantAdmin;
  }

  public void setCreateTenantAdmin(CreateTenantAdminPayload createTenantAdmin) {
    this.createTenantAdmin = createTenantAdmin;
  }

  public CreateTenantManagerPayload getCreateTenantManager() {
    return createTenantManager;
  }

  public void setCreateTenantManager(CreateTenantManagerPayload createTenantManager) {
    this.createTenantManager = createTenantManager;
  }

  public UpdateUserPayload getUpdateUser() {
    return updateUser;
  }

  public void setUpdateUser(UpdateUserPayload updateUser) {
    this.updateUser = updateUser;
  }
}
