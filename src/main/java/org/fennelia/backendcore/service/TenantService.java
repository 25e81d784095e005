/*
 * Runs platform-level tenant administration for webhook calls, and only a caller whose user record
 * is a super admin may use it. Each public handler checks the caller first, validates the event
 * name, then maps the JSON body into a typed payload and sends it to one private operation. Plain
 * field edits, deactivation and soft deletion load the tenant entity, change it and save it.
 * Provisioning, suspension, reactivation, subscription changes and feature flags go to stored
 * procedures through the procedure repository. Every operation that changes a tenant, except
 * setting a feature flag, refuses the platform tenant.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.common.exception.UnauthorizedPlatformAccessException;
import org.fennelia.backendcore.dto.shared.PersonNameDto;
import org.fennelia.backendcore.dto.tenant.CreateTenantResult;
import org.fennelia.backendcore.dto.tenant.payload.ChangeSubscriptionPayload;
import org.fennelia.backendcore.dto.tenant.payload.CreateTenantPayload;
import org.fennelia.backendcore.dto.tenant.payload.DeactivateTenantPayload;
import org.fennelia.backendcore.dto.tenant.payload.GetTenantListPayload;
import org.fennelia.backendcore.dto.tenant.payload.GetTenantPayload;
import org.fennelia.backendcore.dto.tenant.payload.ReactivateTenantPayload;
import org.fennelia.backendcore.dto.tenant.payload.SetFeatureFlagPayload;
import org.fennelia.backendcore.dto.tenant.payload.SoftDeleteTenantPayload;
import org.fennelia.backendcore.dto.tenant.payload.SuspendTenantPayload;
import org.fennelia.backendcore.dto.tenant.payload.TenantAdminPayload;
import org.fennelia.backendcore.dto.tenant.payload.UpdateTenantPayload;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.mapper.TenantEntityMapper;
import org.fennelia.backendcore.model.enums.UserType;
import org.fennelia.backendcore.repository.TenantProcedureRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.repository.UserRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * Each public handler runs in one transaction, so the access check, payload mapping and writes
 * share it; by Spring's default rule an IllegalArgumentException, being unchecked, rolls back
 * writes already made, such as the provisioning call in createTenant.
 */
@Service
@Transactional
public class TenantService {

    /**
     * Tenant ID that protectPlatformTenant refuses to change, suspend, reactivate or re-plan.
     */
    private static final int PLATFORM_TENANT_ID = 1;

    private final TenantRepository tenantRepository;
    private final UserRepository userRepository;
    private final PasswordService passwordService;
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Multi-step operations (provisioning with departments, suspension, reactivation, subscription
     * change, feature flags) go through this repository instead of entity saves.
     */
    private final TenantProcedureRepository tenantProcedureRepository;
    private final TenantEntityMapper tenantEntityMapper;

    public TenantService(
            TenantRepository tenantRepository,
            UserRepository userRepository,
            PasswordService passwordService,
            WebhookPayloadMapper payloadMapper,
            TenantProcedureRepository tenantProcedureRepository,
            TenantEntityMapper tenantEntityMapper
    ) {
        this.tenantRepository = tenantRepository;
        this.userRepository = userRepository;
        this.passwordService = passwordService;
        this.payloadMapper = payloadMapper;
        this.tenantProcedureRepository = tenantProcedureRepository;
        this.tenantEntityMapper = tenantEntityMapper;
    }

    public Object handleEvent(String event, JsonNode body) {
        // The super-admin check runs before the event name is read, so a caller without that role
        // gets the access error even for an unknown event.
        requireSuperAdmin();

        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "CREATE_TENANT" -> createTenant(payloadMapper.map(body, CreateTenantPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handleGetEvent(String event, JsonNode body) {
        requireSuperAdmin();

        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "GET_TENANT" -> getTenant(payloadMapper.map(body, GetTenantPayload.class));
            case "GET_TENANT_LIST" -> getTenantList(payloadMapper.map(body, GetTenantListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handlePutEvent(String event, JsonNode body) {
        requireSuperAdmin();

        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "UPDATE_TENANT" -> updateTenant(payloadMapper.map(body, UpdateTenantPayload.class));
            case "DEACTIVATE_TENANT" -> deactivateTenant(payloadMapper.map(body, DeactivateTenantPayload.class));
            case "SOFT_DELETE_TENANT" -> softDeleteTenant(payloadMapper.map(body, SoftDeleteTenantPayload.class));
            case "SUSPEND_TENANT" -> suspendTenant(payloadMapper.map(body, SuspendTenantPayload.class));
            case "REACTIVATE_TENANT" -> reactivateTenant(payloadMapper.map(body, ReactivateTenantPayload.class));
            case "CHANGE_SUBSCRIPTION" -> changeSubscription(payloadMapper.map(body, ChangeSubscriptionPayload.class));
            case "SET_FEATURE_FLAG" -> setFeatureFlag(payloadMapper.map(body, SetFeatureFlagPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Validation runs before the availability checks because those call trim() on the name and
     * emails and would fail on null input otherwise.
     */
    private Map<String, Object> createTenant(CreateTenantPayload payload) {
        validateCreatePayload(payload);
        ensureBusinessNameAvailable(payload.getBusinessName());
        ensureTenantEmailAvailable(payload.getEmail());
        ensureEmailAvailable(payload.getAdmin().getEmail());

        TenantAdminPayload admin = payload.getAdmin();
        // The password is hashed with a fresh salt here, so the procedure never receives the plain
        // password.
        String salt = passwordService.generateSalt();
        String hash = passwordService.hashPassword(admin.getPassword(), salt);

        CreateTenantResult result = tenantProcedureRepository.provisionTenantWithDepartments(
                payload,
                hash,
                TenantContext.getCurrentUser()
        );
        // The procedure stores the hash only; the salt that sign-in needs is set on the new admin here.
        userRepository.findById(result.getAdminUserId()).ifPresent(user -> user.setPasswordSalt(salt));

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Tenant and tenant admin created successfully");
        response.put("tenantId", result.getTenantId());
        // The response echoes values in the same normalized form the availability checks used: the
        // name trimmed, the admin email trimmed and lowercased.
        response.put("businessName", payload.getBusinessName().trim());
        response.put("adminUserId", result.getAdminUserId());
        response.put("adminEmail", admin.getEmail().trim().toLowerCase());
        return response;
    }

    private Tenant getTenant(GetTenantPayload payload) {
        return requireTenant(payload.getTenantId());
    }

    /**
     * A null, empty or whitespace-only status lists every non-deleted tenant; any other status
     * filters on the value as given, without trimming. PageRequest.of rejects a negative page or a
     * size below one.
     */
    private Page<Tenant> getTenantList(GetTenantListPayload payload) {
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize());
        if (payload.getStatus() != null && !payload.getStatus().trim().isEmpty()) {
            return tenantRepository.findByStatusAndIsDeletedFalse(payload.getStatus(), pageable);
        }
        return tenantRepository.findByIsDeletedFalse(pageable);
    }

    private Map<String, Object> updateTenant(UpdateTenantPayload payload) {
        Tenant tenant = requireTenant(payload.getTenantId());
        // The lookup comes first so a missing or soft-deleted ID reports "not found" before the
        // platform check.
        protectPlatformTenant(tenant.getId());

        if (payload.getEmail() != null && !payload.getEmail().isBlank()) {
            String normalizedEmail = payload.getEmail().trim().toLowerCase();
            // The uniqueness check ignores the tenant being updated, so resubmitting its own email
            // passes; another live tenant holding it fails.
            tenantRepository.findByEmailAndIsDeletedFalse(normalizedEmail)
                    .filter(existing -> !existing.getId().equals(tenant.getId()))
                    .ifPresent(existing -> {
                        throw new IllegalArgumentException("Tenant email is already registered");
                    });
            payload.setEmail(normalizedEmail);
        }

        tenantEntityMapper.updateTenant(payload, tenant);

        tenantRepository.save(tenant);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Tenant updated successfully");
        response.put("tenantId", tenant.getId());
        return response;
    }

    /**
     * Deactivation only changes the status; the tenant stays visible to requireTenant and to the
     * tenant list.
     */
    private Map<String, Object> deactivateTenant(DeactivateTenantPayload payload) {
        Tenant tenant = requireTenant(payload.getTenantId());
        protectPlatformTenant(tenant.getId());
        tenant.setStatus("Inactive");
        tenant.setUpdatedAt(Instant.now());
        tenant.setUpdatedBy(TenantContext.getCurrentUser());
        tenantRepository.save(tenant);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Tenant deactivated successfully");
        response.put("tenantId", tenant.getId());
        return response;
    }

    private Map<String, Object> softDeleteTenant(SoftDeleteTenantPayload payload) {
        Tenant tenant = requireTenant(payload.getTenantId());
        protectPlatformTenant(tenant.getId());
        tenant.setStatus("Inactive");
        // With the deleted flag set, requireTenant and both list queries no longer find this
        // tenant, so any later call on its ID fails with "not found".
        tenant.setIsDeleted(true);
        tenant.setUpdatedAt(Instant.now());
        tenant.setUpdatedBy(TenantContext.getCurrentUser());
        tenantRepository.save(tenant);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Tenant soft deleted successfully");
        response.put("tenantId", tenant.getId());
        return response;
    }

    /**
     * Blank means empty or whitespace-only. The admin object is checked for null before
     * validateAdminPayload reads its fields.
     */
    private void validateCreatePayload(CreateTenantPayload payload) {
        if (payload.getBusinessName() == null || payload.getBusinessName().isBlank()) {
            throw new IllegalArgumentException("Business name is required");
        }
        if (payload.getEmail() == null || payload.getEmail().isBlank()) {
            throw new IllegalArgumentException("Tenant email is required");
        }
        if (payload.getAdmin() == null) {
            throw new IllegalArgumentException("Tenant admin details are required");
        }
        validateAdminPayload(payload.getAdmin());
    }

    private void validateAdminPayload(TenantAdminPayload admin) {
        PersonNameDto name = admin.getName();
        if (name == null
                || name.getFirstName() == null || name.getFirstName().isBlank()
                || name.getLastName() == null || name.getLastName().isBlank()) {
            throw new IllegalArgumentException("Admin first name and last name are required");
        }
        if (admin.getEmail() == null || admin.getEmail().isBlank()) {
            throw new IllegalArgumentException("Admin email is required");
        }
        // Length counts Java chars, so "abcdefg" (7) fails and "abcdefgh" (8) passes; no other
        // password rule is checked here.
        if (admin.getPassword() == null || admin.getPassword().length() < 8) {
            throw new IllegalArgumentException("Admin password must be at least 8 characters");
        }
    }

    /**
     * Soft-deleted tenants are treated the same as missing IDs.
     */
    private Tenant requireTenant(Integer tenantId) {
        if (tenantId == null) {
            throw new IllegalArgumentException("Tenant ID is required");
        }

        return tenantRepository.findByIdAndIsDeletedFalse(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }

    /**
     * The Integer argument is unboxed for the comparison, so every caller checks it for null
     * before calling.
     */
    private void protectPlatformTenant(Integer tenantId) {
        if (PLATFORM_TENANT_ID == tenantId) {
            throw new IllegalArgumentException("Platform tenant cannot be modified");
        }
    }

    private void ensureBusinessNameAvailable(String businessName) {
        // The name is only trimmed, not case-folded, before the lookup.
        if (tenantRepository.findByBusinessNameAndIsDeletedFalse(businessName.trim()).isPresent()) {
            throw new IllegalArgumentException("Business name is already registered");
        }
    }

    private void ensureTenantEmailAvailable(String email) {
        // The email is trimmed and lowercased before the lookup among non-deleted tenants.
        if (tenantRepository.findByEmailAndIsDeletedFalse(email.trim().toLowerCase()).isPresent()) {
            throw new IllegalArgumentException("Tenant email is already registered");
        }
    }

    private void ensureEmailAvailable(String email) {
        // Checks the users table, not tenants, so the admin email must be free among all
        // non-deleted users.
        if (userRepository.existsByEmailAndIsDeletedFalse(email.trim().toLowerCase())) {
            throw new IllegalArgumentException("Admin email is already registered");
        }
    }

    /**
     * No entity is loaded; the null check must come before protectPlatformTenant, which unboxes
     * the ID. The reason and end time go to the procedure unchecked.
     */
    private Map<String, Object> suspendTenant(SuspendTenantPayload payload) {
        if (payload.getTenantId() == null) {
            throw new IllegalArgumentException("Tenant ID is required");
        }

        protectPlatformTenant(payload.getTenantId());

        tenantProcedureRepository.suspendTenant(
                payload.getTenantId(),
                payload.getReason(),
                payload.getSuspendUntil(),
                TenantContext.getCurrentUser()
        );

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Tenant suspended successfully");
        response.put("tenantId", payload.getTenantId());
        return response;
    }

    private Map<String, Object> reactivateTenant(ReactivateTenantPayload payload) {
        if (payload.getTenantId() == null) {
            throw new IllegalArgumentException("Tenant ID is required");
        }

        protectPlatformTenant(payload.getTenantId());

        // Only the ID and the acting user are passed; how the suspension is lifted is left to the
        // procedure.
        tenantProcedureRepository.reactivateTenant(payload.getTenantId(), TenantContext.getCurrentUser());

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Tenant reactivated successfully");
        response.put("tenantId", payload.getTenantId());
        return response;
    }

    private Map<String, Object> changeSubscription(ChangeSubscriptionPayload payload) {
        if (payload.getTenantId() == null) {
            throw new IllegalArgumentException("Tenant ID is required");
        }
        if (payload.getNewPlanId() == null) {
            throw new IllegalArgumentException("New plan ID is required");
        }

        protectPlatformTenant(payload.getTenantId());

        tenantProcedureRepository.changeTenantSubscription(
                payload.getTenantId(),
                String.valueOf(payload.getNewPlanId()),
                TenantContext.getCurrentUser()
        );

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Tenant subscription changed successfully");
        response.put("tenantId", payload.getTenantId());
        response.put("newPlanId", payload.getNewPlanId());
        return response;
    }

    private Map<String, Object> setFeatureFlag(SetFeatureFlagPayload payload) {
        if (payload.getFlagKey() == null || payload.getFlagKey().isBlank()) {
            throw new IllegalArgumentException("Flag key is required");
        }
        if (payload.getFlagValue() == null) {
            throw new IllegalArgumentException("Flag value is required");
        }

        // Only the key and value are validated; the tenant ID goes to the procedure as given, and
        // the key is trimmed both here and in the response.
        tenantProcedureRepository.setFeatureFlag(
                payload.getTenantId(),
                payload.getFlagKey().trim(),
                payload.getFlagValue(),
                TenantContext.getCurrentUser()
        );

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Feature flag set successfully");
        response.put("flagKey", payload.getFlagKey().trim());
        response.put("tenantId", payload.getTenantId());
        return response;
    }

    private void requireSuperAdmin() {
        // The caller is the current user from TenantContext, among non-deleted users; a missing
        // record raises IllegalArgumentException, while a wrong role raises the separate
        // UnauthorizedPlatformAccessException.
        User caller = userRepository.findByIdAndIsDeletedFalse(TenantContext.getCurrentUser())
                .orElseThrow(() -> new IllegalArgumentException("Authenticated user not found"));
        if (caller.getUserType() != UserType.SUPER_ADMIN) {
            throw new UnauthorizedPlatformAccessException("Only super admin can perform this operation");
        }
    }

}
