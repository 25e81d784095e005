/*
 * Handles user creation and update events passed in by name, plus tenant-scoped reads of users.
 * Each create handler first checks who may act, then validates the payload and checks that the
 * email is free, then picks the tenant. It then hands off to createUserViaSp, which resolves the
 * role, hashes the password, calls the bulk-create stored procedure and re-reads the new row by
 * email. The caller's user ID and the current tenant come from TenantContext, which all handlers
 * read. Every handler returns the same small map built by successResponse, and because the class
 * is @Transactional, a thrown runtime exception rolls back the role and user writes of that call.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.auth.UserDto;
import org.fennelia.backendcore.dto.auth.payload.CreateSuperAdminPayload;
import org.fennelia.backendcore.dto.auth.payload.CreateTenantAdminPayload;
import org.fennelia.backendcore.dto.auth.payload.CreateTenantManagerPayload;
import org.fennelia.backendcore.dto.auth.payload.UpdateUserPayload;
import org.fennelia.backendcore.dto.shared.ModuleAccessEntryDto;
import org.fennelia.backendcore.dto.shared.PersonNameDto;
import org.fennelia.backendcore.entity.Role;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.model.enums.UserType;
import org.fennelia.backendcore.repository.AuthProcedureRepository;
import org.fennelia.backendcore.repository.RoleRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.repository.UserRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * User service.
 * Dispatches on the event name passed in by the caller.
 * Super Admin creation has special rules:
 *   - only allowed while no super admin exists yet
 *   - platform tenant is used
 *   - role "Super Admin" is auto-created and linked
 */
@Service
@Transactional
public class UserService {

    /**
     * Super admins are attached to this tenant ID, and createSuperAdmin fails with "Platform
     * tenant not found" if no row has it.
     */
    private static final int PLATFORM_TENANT_ID = 1;

    private final UserRepository userRepository;
    private final TenantRepository tenantRepository;
    private final RoleRepository roleRepository;
    private final PasswordService passwordService;
    private final AuthProcedureRepository authProcedureRepository;
    private final WebhookPayloadMapper payloadMapper;

    public UserService(UserRepository userRepository,
                       TenantRepository tenantRepository,
                       RoleRepository roleRepository,
                       PasswordService passwordService,
                       AuthProcedureRepository authProcedureRepository,
                       WebhookPayloadMapper payloadMapper) {
        this.userRepository = userRepository;
        this.tenantRepository = tenantRepository;
        this.roleRepository = roleRepository;
        this.passwordService = passwordService;
        this.authProcedureRepository = authProcedureRepository;
        this.payloadMapper = payloadMapper;
    }

    /**
     * Normalizes the event name through WebhookHeaders.requireEvent and maps the JSON body onto
     * the payload class for the matching case. The error for an unknown name quotes the raw event
     * string as passed in, not the normalized one.
     */
    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "CREATE_SUPER_ADMIN" -> createSuperAdmin(payloadMapper.map(body, CreateSuperAdminPayload.class));
            case "CREATE_TENANT_ADMIN" -> createTenantAdmin(payloadMapper.map(body, CreateTenantAdminPayload.class));
            case "CREATE_TENANT_MANAGER" -> createTenantManager(payloadMapper.map(body, CreateTenantManagerPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + event);
        };
    }

    /**
     * Only UPDATE_USER is accepted here, and every other name throws IllegalArgumentException.
     */
    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "UPDATE_USER" -> updateUser(payloadMapper.map(body, UpdateUserPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + event);
        };
    }

    // ═══════════════════════════════════════════════════════════════════════
    // READ
    // ═══════════════════════════════════════════════════════════════════════

    public Page<UserDto> getUserList(int page, int size) {
        // Reads are limited to the tenant in TenantContext and skip soft-deleted users;
        // PageRequest.of rejects a negative page or a size below one.
        Integer tenantId = TenantContext.getCurrentTenant();
        Pageable pageable = PageRequest.of(page, size);
        return userRepository.findByTenantIdAndIsDeletedFalse(tenantId, pageable)
                .map(UserDto::from);
    }

    public UserDto getUser(Integer userId) {
        if (userId == null) {
            throw new IllegalArgumentException("userId is required");
        }

        Integer tenantId = TenantContext.getCurrentTenant();
        // The tenant filter makes another tenant's user ID report "not found" rather than
        // returning that user.
        User user = userRepository.findByIdAndTenantIdAndIsDeletedFalse(userId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException("User not found with ID: " + userId));

        return UserDto.from(user);
    }

    // ═══════════════════════════════════════════════════════════════════════
    // CREATE_SUPER_ADMIN
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * Creates a super admin in the platform tenant.
     * Rejected once any super admin already exists.
     */
    private Map<String, Object> createSuperAdmin(CreateSuperAdminPayload payload) {
        // No caller lookup happens on this path, so it can run before any user exists. Once one
        // non-deleted super admin exists, every later call is rejected.
        if (!canCreateSuperAdmin()) {
            throw new IllegalArgumentException("Only an existing super admin can create another super admin");
        }

        // Validation must run before ensureEmailAvailable, because that method calls email.trim()
        // and would throw NullPointerException on a null email.
        validateCreatePayload(payload.getName(), payload.getEmail(), payload.getPassword());
        ensureEmailAvailable(payload.getEmail());

        Tenant tenant = tenantRepository.findById(PLATFORM_TENANT_ID)
                .orElseThrow(() -> new IllegalArgumentException("Platform tenant not found"));

        // Passing null for module access means createUserViaSp leaves the moduleAccess key out of
        // the entry.
        User user = createUserViaSp(
                tenant,
                payload.getName(),
                payload.getEmail(),
                payload.getPassword(),
                UserType.SUPER_ADMIN,
                "Super Admin",
                null
        );

        return successResponse("Super admin created successfully", user);
    }

    private Map<String, Object> createTenantAdmin(CreateTenantAdminPayload payload) {
        // getCaller loads the user whose ID is in TenantContext and throws if that user is missing
        // or soft-deleted.
        User caller = getCaller();
        if (caller.getUserType() != UserType.SUPER_ADMIN) {
            throw new IllegalArgumentException("Only super admin can create tenant admins");
        }

        validateCreatePayload(payload.getName(), payload.getEmail(), payload.getPassword());
        // The tenant ID is checked after the basic field validation but before the database email
        // lookup.
        if (payload.getTenantId() == null) {
            throw new IllegalArgumentException("Tenant ID is required");
        }
        ensureEmailAvailable(payload.getEmail());

        Tenant tenant = tenantRepository.findById(payload.getTenantId())
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + payload.getTenantId()));
        // A null isDeleted counts as not deleted, while a null status fails, because
        // "Active".equalsIgnoreCase(null) is false. The status match ignores case, so "ACTIVE"
        // passes.
        if (Boolean.TRUE.equals(tenant.getIsDeleted()) || !"Active".equalsIgnoreCase(tenant.getStatus())) {
            throw new IllegalArgumentException("Tenant must exist and be active");
        }

        User user = createUserViaSp(
                tenant,
                payload.getName(),
                payload.getEmail(),
                payload.getPassword(),
                UserType.TENANT_ADMIN,
                "Tenant Admin",
                null
        );

        return successResponse("Tenant admin created successfully", user);
    }

    private Map<String, Object> createTenantManager(CreateTenantManagerPayload payload) {
        User caller = getCaller();
        // Only a tenant admin passes this check; a super admin is rejected here.
        if (caller.getUserType() != UserType.TENANT_ADMIN) {
            throw new IllegalArgumentException("Only tenant admin can create tenant managers");
        }

        validateCreatePayload(payload.getName(), payload.getEmail(), payload.getPassword());
        ensureEmailAvailable(payload.getEmail());

        // The new manager always joins the caller's own tenant, because the payload carries no
        // tenant ID for this event.
        Tenant tenant = caller.getTenant();
        // Module access entries from the payload are forwarded and stored only when the list is
        // non-empty.
        User user = createUserViaSp(
                tenant,
                payload.getName(),
                payload.getEmail(),
                payload.getPassword(),
                UserType.TENANT_MANAGER,
                "Tenant Manager",
                payload.getModuleAccess()
        );

        return successResponse("Tenant manager created successfully", user);
    }

    /**
     * Updates an existing user.
     * Current scope: name, department, and enabled status.
     */
    private Map<String, Object> updateUser(UpdateUserPayload payload) {
        if (payload.getUserId() == null) {
            throw new IllegalArgumentException("userId is required");
        }

        // Admins update any user of their tenant; other users only themselves.
        User caller = getCaller();
        // Admins pass for any target, and others only for their own ID. For example, a
        // TENANT_MANAGER with ID 5 updating userId 5 passes, but updating userId 7 throws.
        if (caller.getUserType() != UserType.SUPER_ADMIN && caller.getUserType() != UserType.TENANT_ADMIN
                && !caller.getId().equals(payload.getUserId())) {
            throw new IllegalArgumentException("Only super admin or tenant admin can update other users");
        }

        // The target is looked up in the tenant from TenantContext, so a user outside that tenant
        // reports "not found" even to a super admin.
        Integer tenantId = TenantContext.getCurrentTenant();
        User user = userRepository.findByIdAndTenantIdAndIsDeletedFalse(payload.getUserId(), tenantId)
                .orElseThrow(() -> new IllegalArgumentException("User not found with ID: " + payload.getUserId()));

        // Null or blank names leave the stored value unchanged, and non-blank names are trimmed
        // before saving.
        if (payload.getFirstName() != null && !payload.getFirstName().isBlank()) {
            user.setFirstName(payload.getFirstName().trim());
        }
        if (payload.getLastName() != null && !payload.getLastName().isBlank()) {
            user.setLastName(payload.getLastName().trim());
        }
        // Department is copied as given whenever it is non-null, so an empty string overwrites the
        // current value.
        if (payload.getDepartment() != null) {
            user.setDepartment(payload.getDepartment());
        }
        if (payload.getIsEnabled() != null) {
            user.setIsEnabled(payload.getIsEnabled());
        }
        // The audit timestamp and updater are stamped even when no field in the payload changed
        // anything.
        user.setUpdatedAt(java.time.Instant.now());
        user.setUpdatedBy(TenantContext.getCurrentUser());
        userRepository.save(user);

        return successResponse("User updated successfully", user);
    }

    // ═══════════════════════════════════════════════════════════════════════
    // PRIVATE — shared helpers
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * Creates the user through the bulk-create stored procedure with a single entry.
     * Ensures the default role exists first, then re-fetches the persisted user.
     */
    private User createUserViaSp(Tenant tenant,
                                 PersonNameDto name,
                                 String email,
                                 String password,
                                 UserType userType,
                                 String roleName,
                                 List<ModuleAccessEntryDto> moduleAccess) {
        // The role is resolved, and created if needed, before the procedure runs, because its ID
        // goes into the entry.
        Role role = findOrCreateRole(tenant, roleName);

        String normalizedEmail = email.trim().toLowerCase();
        // A fresh salt is made for each user, and both the hash and the salt go into the entry.
        String salt = passwordService.generateSalt();
        String hash = passwordService.hashPassword(password, salt);

        // LinkedHashMap keeps the keys in the insertion order shown below when the entry is passed
        // to the procedure.
        Map<String, Object> userEntry = new LinkedHashMap<>();
        // name and its parts are non-null and non-blank here, because validateCreatePayload
        // already ran on every create path.
        userEntry.put("firstName", name.getFirstName().trim());
        userEntry.put("lastName", name.getLastName().trim());
        userEntry.put("email", normalizedEmail);
        userEntry.put("passwordHash", hash);
        userEntry.put("passwordSalt", salt);
        // The user type is sent as the enum constant's name string.
        userEntry.put("userType", userType.name());
        userEntry.put("roleId", role.getId());
        if (moduleAccess != null && !moduleAccess.isEmpty()) {
            userEntry.put("moduleAccess", moduleAccess);
        }

        // The bulk procedure is called with a one-element list for this tenant, and the current
        // user from TenantContext is passed as the creator.
        authProcedureRepository.bulkCreateTenantUsers(tenant.getId(), List.of(userEntry), TenantContext.getCurrentUser());

        // The user is re-read by normalized email to get the persisted entity with its ID. If no
        // row is found, the IllegalStateException rolls back the transaction, including any role
        // created above.
        return userRepository.findByEmailAndIsDeletedFalse(normalizedEmail)
                .orElseThrow(() -> new IllegalStateException("User was not created by stored procedure"));
    }

    /**
     * Looks up a non-deleted role with this name in the tenant. Only when none exists does it save
     * a new one stamped with the current time and the current user.
     */
    private Role findOrCreateRole(Tenant tenant, String roleName) {
        return roleRepository.findByTenantIdAndRoleNameAndIsDeletedFalse(tenant.getId(), roleName)
                .orElseGet(() -> {
                    Role role = new Role();
                    role.setTenant(tenant);
                    role.setRoleName(roleName);
                    role.setIsDeleted(false);
                    role.setCreatedAt(java.time.Instant.now());
                    role.setUpdatedAt(java.time.Instant.now());
                    role.setCreatedBy(TenantContext.getCurrentUser());
                    return roleRepository.save(role);
                });
    }

    /**
     * All create handlers share these checks: both name parts must be present and non-blank, email
     * must be non-blank, and password must be at least 8 chars by String.length. For example,
     * "abc12345" passes and "abc1234" fails.
     */
    private void validateCreatePayload(PersonNameDto name, String email, String password) {
        if (name == null || name.getFirstName() == null || name.getFirstName().isBlank()
                || name.getLastName() == null || name.getLastName().isBlank()) {
            throw new IllegalArgumentException("First name and last name are required");
        }
        if (email == null || email.isBlank()) {
            throw new IllegalArgumentException("Email is required");
        }
        if (password == null || password.length() < 8) {
            throw new IllegalArgumentException("Password must be at least 8 characters");
        }
    }

    private void ensureEmailAvailable(String email) {
        // Only non-deleted users block an email, so a soft-deleted user's address can be
        // registered again.
        if (userRepository.existsByEmailAndIsDeletedFalse(email.trim().toLowerCase())) {
            throw new IllegalArgumentException("Email is already registered");
        }
    }

    /**
     * The check counts super admins in every tenant, not only the platform tenant.
     */
    private boolean canCreateSuperAdmin() {
        return !userRepository.existsByUserTypeAndIsDeletedFalse(UserType.SUPER_ADMIN);
    }

    /**
     * The caller is looked up by ID alone, without a tenant filter.
     */
    private User getCaller() {
        return userRepository.findByIdAndIsDeletedFalse(TenantContext.getCurrentUser())
                .orElseThrow(() -> new IllegalArgumentException("Authenticated user not found"));
    }

    /**
     * HashMap gives no fixed key order, and userType is stored as the enum value itself. The user
     * must have a tenant, or getTenant().getId() throws.
     */
    private Map<String, Object> successResponse(String message, User user) {
        Map<String, Object> response = new java.util.HashMap<>();
        response.put("message", message);
        response.put("userId", user.getId());
        response.put("email", user.getEmail());
        response.put("userType", user.getUserType());
        response.put("tenantId", user.getTenant().getId());
        return response;
    }
}
