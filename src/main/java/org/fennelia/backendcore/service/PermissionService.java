/*
 * Manages tenant-scoped roles, the module/action permissions attached to them, and the assignment
 * of roles to users, all driven by webhook events. Writes enter through handlePostEvent or
 * handlePutEvent. Each normalizes the event name, confirms the caller is a super admin or tenant
 * admin, maps the JSON body to a typed payload and dispatches to a private handler. Tenant and
 * acting user are read from TenantContext on each call, so that context must be set before any
 * public method runs. Permissions are rows linking a role to a shared dictionary keyed
 * "MODULE:action"; replacePermissions writes them and buildPermissionsMap reads them back.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.auth.RoleDetailDto;
import org.fennelia.backendcore.dto.auth.RoleDto;
import org.fennelia.backendcore.dto.auth.payload.AssignRolePayload;
import org.fennelia.backendcore.dto.auth.payload.CreateRolePayload;
import org.fennelia.backendcore.dto.auth.payload.RevokeRolePayload;
import org.fennelia.backendcore.dto.auth.payload.SoftDeleteRolePayload;
import org.fennelia.backendcore.dto.auth.payload.SoftDeleteUserPayload;
import org.fennelia.backendcore.dto.auth.payload.UpdateRolePayload;
import org.fennelia.backendcore.entity.Permission;
import org.fennelia.backendcore.entity.Role;
import org.fennelia.backendcore.entity.RolePermission;
import org.fennelia.backendcore.entity.RolePermissionId;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.model.enums.UserType;
import org.fennelia.backendcore.repository.AuthProcedureRepository;
import org.fennelia.backendcore.repository.PermissionRepository;
import org.fennelia.backendcore.repository.RolePermissionRepository;
import org.fennelia.backendcore.repository.RoleRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.repository.UserRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

@Service
@Transactional
public class PermissionService {

    private final AuthProcedureRepository authProcedureRepository;
    private final UserRepository userRepository;
    private final RoleRepository roleRepository;
    private final TenantRepository tenantRepository;
    private final PermissionRepository permissionRepository;
    private final RolePermissionRepository rolePermissionRepository;
    private final WebhookPayloadMapper payloadMapper;

    public PermissionService(
            AuthProcedureRepository authProcedureRepository,
            UserRepository userRepository,
            RoleRepository roleRepository,
            TenantRepository tenantRepository,
            PermissionRepository permissionRepository,
            RolePermissionRepository rolePermissionRepository,
            WebhookPayloadMapper payloadMapper
    ) {
        this.authProcedureRepository = authProcedureRepository;
        this.userRepository = userRepository;
        this.roleRepository = roleRepository;
        this.tenantRepository = tenantRepository;
        this.permissionRepository = permissionRepository;
        this.rolePermissionRepository = rolePermissionRepository;
        this.payloadMapper = payloadMapper;
    }

    /**
     * The event and admin checks both run before the body is mapped, so a non-admin never reaches
     * payload mapping. An unrecognized event name is rejected by the default branch only after the
     * admin lookup has run.
     */
    public Object handlePostEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        requireAdmin();
        return switch (normalizedEvent) {
            case "CREATE_ROLE" -> createRole(payloadMapper.map(body, CreateRolePayload.class));
            case "ASSIGN_ROLE_TO_USER" -> assignRole(payloadMapper.map(body, AssignRolePayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        requireAdmin();
        return switch (normalizedEvent) {
            case "UPDATE_ROLE" -> updateRole(payloadMapper.map(body, UpdateRolePayload.class));
            case "SOFT_DELETE_ROLE" -> softDeleteRole(payloadMapper.map(body, SoftDeleteRolePayload.class));
            case "REVOKE_ROLE_FROM_USER" -> revokeRole(payloadMapper.map(body, RevokeRolePayload.class));
            case "SOFT_DELETE_USER" -> softDeleteUser(payloadMapper.map(body, SoftDeleteUserPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * This method overrides the class-level transaction as read-only. It returns only non-deleted
     * roles of the current tenant, and an empty list when there are none.
     */
    @Transactional(readOnly = true)
    public List<RoleDto> getRoleList() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return roleRepository.findByTenantIdAndIsDeletedFalse(tenantId)
                .stream()
                .map(RoleDto::from)
                .toList();
    }

    /**
     * getRole goes through getRoleById, so a soft-deleted role or a role of another tenant throws
     * "not found" instead of returning data.
     */
    @Transactional(readOnly = true)
    public RoleDetailDto getRole(Integer roleId) {
        Role role = getRoleById(roleId);
        return RoleDetailDto.from(role, buildPermissionsMap(role.getId()));
    }

    // Create role with optional permissions
    private Map<String, Object> createRole(CreateRolePayload payload) {
        // The name is checked in trimmed form but is stored and looked up exactly as sent. So
        // "Admin " and "Admin" count as different names.
        if (payload.getRoleName() == null || payload.getRoleName().trim().isEmpty()) {
            throw new IllegalArgumentException("Role name is required");
        }

        Integer tenantId = TenantContext.getCurrentTenant();

        // The duplicate check only covers non-deleted roles in this tenant, so the name of a
        // soft-deleted role can be used again.
        roleRepository.findByTenantIdAndRoleNameAndIsDeletedFalse(tenantId, payload.getRoleName())
                .ifPresent(existing -> {
                    throw new IllegalArgumentException("Role already exists with name: " + payload.getRoleName());
                });

        Tenant tenant = tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));

        Instant now = Instant.now();

        Role role = new Role();
        role.setTenant(tenant);
        role.setRoleName(payload.getRoleName());
        role.setIsDeleted(false);
        role.setCreatedAt(now);
        role.setUpdatedAt(now);
        role.setCreatedBy(TenantContext.getCurrentUser());

        // The role is saved first because its generated id is needed to build the composite keys
        // of its permission rows.
        role = roleRepository.save(role);

        // A null or empty permissions map leaves the new role with no permissions.
        replacePermissions(role, payload.getPermissions());

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Role created successfully");
        response.put("roleId", role.getId());
        return response;
    }

    // Update role name and/or permissions
    private Map<String, Object> updateRole(UpdateRolePayload payload) {
        Role role = getRoleById(payload.getRoleId());

        // A missing or blank name keeps the current name. Only the timestamp, the updater and, if
        // given, the permissions change.
        if (payload.getRoleName() != null && !payload.getRoleName().trim().isEmpty()) {
            role.setRoleName(payload.getRoleName());
        }

        role.setUpdatedAt(Instant.now());
        role.setUpdatedBy(TenantContext.getCurrentUser());
        roleRepository.save(role);

        // Null permissions keep the existing set. An empty map clears every permission, because
        // replacePermissions deletes the existing rows before it checks for emptiness.
        if (payload.getPermissions() != null) {
            replacePermissions(role, payload.getPermissions());
        }

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Role updated successfully");
        response.put("roleId", role.getId());
        return response;
    }

    // Soft-delete role
    private Map<String, Object> softDeleteRole(SoftDeleteRolePayload payload) {
        // Only the role's flag and update stamp change here. Its permission rows and any user
        // assignments are not touched by this method.
        Role role = getRoleById(payload.getRoleId());

        role.setIsDeleted(true);
        role.setUpdatedAt(Instant.now());
        role.setUpdatedBy(TenantContext.getCurrentUser());
        roleRepository.save(role);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Role soft deleted successfully");
        response.put("roleId", role.getId());
        return response;
    }

    /**
     * Replaces the role's whole permission set by deleting all of its rows and then inserting one
     * row per valid module/action pair. A null or blank module, a null action list and a null or
     * blank action are skipped without error. For example, {"users": ["read", " Write "]} yields
     * the keys USERS:read and USERS:write.
     */
    private void replacePermissions(Role role, Map<String, List<String>> permissions) {
        rolePermissionRepository.deleteByRoleId(role.getId());

        if (permissions == null || permissions.isEmpty()) {
            return;
        }

        for (Map.Entry<String, List<String>> entry : permissions.entrySet()) {
            String module = entry.getKey();
            List<String> actions = entry.getValue();

            if (module == null || module.isBlank() || actions == null) {
                continue;
            }

            for (String action : actions) {
                if (action == null || action.isBlank()) {
                    continue;
                }

                // Both parts are trimmed first, so surrounding whitespace does not produce
                // separate dictionary keys.
                Permission permission = resolvePermission(module.trim(), action.trim());

                // The composite key pairs this role's id with the resolved permission's id.
                RolePermissionId id = new RolePermissionId();
                id.setRoleId(role.getId());
                id.setPermissionId(permission.getId());

                RolePermission rolePermission = new RolePermission();
                rolePermission.setId(id);
                rolePermission.setRole(role);
                rolePermission.setPermission(permission);

                rolePermissionRepository.save(rolePermission);
            }
        }
    }

    // Convention: permissionKey "<MODULE>:<ACTION>". Get-or-create against the global permission dictionary.
    private Permission resolvePermission(String module, String action) {
        // The module is uppercased and the action lowercased, so "Users"/"Read" and "USERS"/"read"
        // resolve to the same key, USERS:read. The lookup takes no tenant, and the first request
        // for a key creates its row with a description built from the trimmed, un-cased input,
        // e.g. "Users - Read".
        String key = module.toUpperCase() + ":" + action.toLowerCase();
        return permissionRepository.findByPermissionKey(key).orElseGet(() -> {
            Permission p = new Permission();
            p.setPermissionKey(key);
            p.setDescription(module + " - " + action);
            return permissionRepository.save(p);
        });
    }

    // Inverse of replacePermissions: hierarchical map for API response shape.
    private Map<String, List<String>> buildPermissionsMap(Integer roleId) {
        // A LinkedHashMap keeps modules in the order their rows come back from findByRoleId.
        Map<String, List<String>> permissions = new LinkedHashMap<>();
        for (RolePermission rp : rolePermissionRepository.findByRoleId(roleId)) {
            String key = rp.getPermission().getPermissionKey();
            // Keys without a colon cannot be split into a module and an action, so they are left
            // out of the map.
            if (key == null || !key.contains(":")) {
                continue;
            }
            // The limit of 2 splits only at the first colon, so "A:b:c" gives module "A" and
            // action "b:c". Values come back in stored case, uppercase module and lowercase
            // action, not as originally sent.
            String[] parts = key.split(":", 2);
            permissions.computeIfAbsent(parts[0], k -> new ArrayList<>()).add(parts[1]);
        }
        return permissions;
    }

    /**
     * A null id is rejected before any query. The lookup is limited to the current tenant and to
     * non-deleted roles, so a role of another tenant is reported exactly like one that does not
     * exist.
     */
    private Role getRoleById(Integer roleId) {
        if (roleId == null) {
            throw new IllegalArgumentException("Role ID is required");
        }
        return roleRepository.findByIdAndTenantIdAndIsDeletedFalse(roleId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Role not found with ID: " + roleId));
    }

    // Assign role to user
    private Map<String, Object> assignRole(AssignRolePayload payload) {
        // This method checks only that the ids are present. The tenant, both ids, the unvalidated
        // scopeType and the acting user are passed to the auth procedure repository.
        validateRolePayload(payload);
        authProcedureRepository.assignRoleToUser(
                TenantContext.getCurrentTenant(),
                payload.getUserId(),
                payload.getRoleId(),
                payload.getScopeType(),
                TenantContext.getCurrentUser()
        );
        Map<String, Object> response = new HashMap<>();
        response.put("message", "Role assigned successfully");
        response.put("userId", payload.getUserId());
        response.put("roleId", payload.getRoleId());
        return response;
    }

    // Revoke role from user
    private Map<String, Object> revokeRole(RevokeRolePayload payload) {
        validateRolePayload(payload);
        Integer tenantId = TenantContext.getCurrentTenant();
        // The role is loaded only to confirm it belongs to the current tenant, and the result is
        // discarded. A role with no tenant counts as not found. This filter does not look at the
        // deleted flag, so a soft-deleted role of this tenant can still be revoked.
        roleRepository.findById(payload.getRoleId())
                .filter(r -> r.getTenant() != null && Objects.equals(r.getTenant().getId(), tenantId))
                .orElseThrow(() -> new IllegalArgumentException("Role not found with ID: " + payload.getRoleId()));
        authProcedureRepository.revokeRoleFromUser(
                tenantId,
                payload.getUserId(),
                payload.getRoleId(),
                TenantContext.getCurrentUser()
        );
        Map<String, Object> response = new HashMap<>();
        response.put("message", "Role revoked successfully");
        response.put("userId", payload.getUserId());
        response.put("roleId", payload.getRoleId());
        return response;
    }

    // Soft-delete user (delegates to the auth procedure repository)
    private Map<String, Object> softDeleteUser(SoftDeleteUserPayload payload) {
        // The user id is the only field checked. Tenant scoping is passed to the repository
        // together with the acting user.
        if (payload.getUserId() == null) {
            throw new IllegalArgumentException("User ID is required");
        }

        authProcedureRepository.softDeleteUser(
                TenantContext.getCurrentTenant(),
                payload.getUserId(),
                TenantContext.getCurrentUser()
        );

        Map<String, Object> response = new HashMap<>();
        response.put("message", "User soft deleted successfully");
        response.put("userId", payload.getUserId());
        return response;
    }

    /**
     * There are two overloads because the assign and revoke payloads are separate types. Both
     * apply the same rule: user id and role id must both be present.
     */
    private void validateRolePayload(AssignRolePayload payload) {
        if (payload.getUserId() == null || payload.getRoleId() == null) {
            throw new IllegalArgumentException("User ID and Role ID are required");
        }
    }

    private void validateRolePayload(RevokeRolePayload payload) {
        if (payload.getUserId() == null || payload.getRoleId() == null) {
            throw new IllegalArgumentException("User ID and Role ID are required");
        }
    }

    /**
     * Loads the caller by the current user id from TenantContext, so a soft-deleted caller is
     * treated as not found. Both failures throw IllegalArgumentException, the same type used for
     * input validation errors.
     */
    private void requireAdmin() {
        User caller = userRepository.findByIdAndIsDeletedFalse(TenantContext.getCurrentUser())
                .orElseThrow(() -> new IllegalArgumentException("Authenticated user not found"));
        if (caller.getUserType() != UserType.SUPER_ADMIN && caller.getUserType() != UserType.TENANT_ADMIN) {
            throw new IllegalArgumentException("Only super admin or tenant admin can manage permissions");
        }
    }
}
