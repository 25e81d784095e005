/*
 * Manages which application modules each user of a tenant may use, through two event routers that
 * first require the calling user to be a super admin. handleEvent maps a JSON body into a grant or
 * revoke payload, and handleGetEvent maps it into an access query or returns the list of module
 * names. Grants and revokes work on UserModuleAccess rows, which are looked up by user and
 * upper-case module name, created or updated, and soft-deleted instead of removed. Reads also
 * report the modules of the tenant's subscription plan, parsed from the plan's JSON module list.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.common.exception.UnauthorizedPlatformAccessException;
import org.fennelia.backendcore.dto.tenantmodule.UserModuleAccessDto;
import org.fennelia.backendcore.dto.tenantmodule.payload.GetModuleAccessPayload;
import org.fennelia.backendcore.dto.tenantmodule.payload.GrantModulePayload;
import org.fennelia.backendcore.dto.tenantmodule.payload.RevokeModulePayload;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.entity.UserModuleAccess;
import org.fennelia.backendcore.model.enums.AppModule;
import org.fennelia.backendcore.model.enums.UserType;
import org.fennelia.backendcore.repository.SubscriptionPlanRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.repository.UserModuleAccessRepository;
import org.fennelia.backendcore.repository.UserRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ObjectMapper;

/**
 * With the transaction on the class, every public method runs in one transaction. An unchecked
 * exception thrown part way through, such as an invalid module in a batch, rolls back the rows
 * already saved in that call.
 */
@Service
@Transactional
public class TenantModuleService {

    private final UserModuleAccessRepository moduleAccessRepository;
    private final UserRepository userRepository;
    private final TenantRepository tenantRepository;
    private final SubscriptionPlanRepository planRepository;
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Used only to read a plan's module list, which is stored as a JSON array of strings.
     */
    private final ObjectMapper objectMapper;

    public TenantModuleService(UserModuleAccessRepository moduleAccessRepository,
                            UserRepository userRepository,
                            TenantRepository tenantRepository,
                            SubscriptionPlanRepository planRepository,
                            WebhookPayloadMapper payloadMapper,
                            ObjectMapper objectMapper) {
        this.moduleAccessRepository = moduleAccessRepository;
        this.userRepository = userRepository;
        this.tenantRepository = tenantRepository;
        this.planRepository = planRepository;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    // ── POST event router ─────────────────────────────────────────────────────

    public Object handleEvent(String event, JsonNode body) {
        // The role check runs before the event name is examined, so a caller who is not a super
        // admin is refused even for an unknown event.
        requireSuperAdmin();
        return switch (WebhookHeaders.requireEvent(event)) {
            // The body is mapped into the payload type chosen by the event name, and each handler
            // returns a map that becomes the response.
            case "GRANT_MODULE"  -> grantModule(payloadMapper.map(body, GrantModulePayload.class));
            case "REVOKE_MODULE" -> revokeModule(payloadMapper.map(body, RevokeModulePayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + event);
        };
    }

    // ── GET event router ──────────────────────────────────────────────────────

    public Object handleGetEvent(String event, JsonNode body) {
        requireSuperAdmin();
        return switch (WebhookHeaders.requireEvent(event)) {
            case "GET_MODULE_ACCESS"    -> getModuleAccess(payloadMapper.map(body, GetModuleAccessPayload.class));
            // Needs no body. It returns every enum name in declaration order, which are the same
            // keys that validateModuleKey accepts.
            case "GET_AVAILABLE_MODULES" -> Arrays.stream(AppModule.values())
                    .map(AppModule::name).collect(Collectors.toList());
            default -> throw new IllegalArgumentException("Unknown event type: " + event);
        };
    }

    // ── Grant ─────────────────────────────────────────────────────────────────

    private Map<String, Object> grantModule(GrantModulePayload payload) {
        // The single module field is validated for the grant-to-all and single-user paths, while
        // the batch path validates each entry inside its loop. When grantToAllUsers is true, the
        // batch list is ignored even if it is present.
        if (Boolean.TRUE.equals(payload.getGrantToAllUsers())
                || payload.getModules() == null || payload.getModules().isEmpty()) {
            validateModuleKey(payload.getModule());
        }
        Integer tenantId = requireTenantId(payload.getTenantId());

        boolean grantAll = Boolean.TRUE.equals(payload.getGrantToAllUsers());
        if (grantAll) {
            // Only users of this tenant that are not marked deleted are granted. With none,
            // nothing is saved and usersUpdated is 0.
            List<User> tenantUsers = userRepository.findByTenantIdAndIsDeletedFalse(tenantId);
            int count = 0;
            for (User u : tenantUsers) {
                // The access level is checked once per user, so an invalid level throws on the
                // first user and is never checked when there are no users. For example, three live
                // users give three upserts and usersUpdated 3.
                upsertAccess(tenantId, u.getId(), payload.getModule(), resolveAccessLevel(payload.getAccessLevel()));
                count++;
            }
            Map<String, Object> resp = new HashMap<>();
            resp.put("message", "Module granted to all users in tenant");
            resp.put("module", payload.getModule());
            resp.put("usersUpdated", count);
            return resp;
        }

        // Batch: grant multiple modules to one user
        if (payload.getModules() != null && !payload.getModules().isEmpty()) {
            // A missing userId throws before any entry is written.
            Integer userId = requireUserId(payload.getUserId());
            for (GrantModulePayload.ModuleEntry entry : payload.getModules()) {
                validateModuleKey(entry.getModule());
                upsertAccess(tenantId, userId, entry.getModule(), resolveAccessLevel(entry.getAccessLevel()));
            }
            Map<String, Object> resp = new HashMap<>();
            resp.put("message", "Modules granted to user");
            resp.put("userId", userId);
            // Reports the number of entries sent, so two entries naming the same module give 2,
            // although the second only updates the row the first created.
            resp.put("modulesGranted", payload.getModules().size());
            return resp;
        }

        // Single: grant one module to one user
        Integer userId = requireUserId(payload.getUserId());
        // Reached when grantToAllUsers is not true and the modules list is null or empty; the
        // module was already validated above.
        upsertAccess(tenantId, userId, payload.getModule(), resolveAccessLevel(payload.getAccessLevel()));

        Map<String, Object> resp = new HashMap<>();
        resp.put("message", "Module granted to user");
        resp.put("userId", userId);
        resp.put("module", payload.getModule());
        // Repeats the normalisation, so " write " is reported as WRITE and a null level as READ.
        resp.put("accessLevel", resolveAccessLevel(payload.getAccessLevel()));
        return resp;
    }

    // ── Revoke ────────────────────────────────────────────────────────────────

    private Map<String, Object> revokeModule(RevokeModulePayload payload) {
        validateModuleKey(payload.getModule());
        // Normalised to the upper-case form that upsertAccess stores, so a key sent in lower case
        // with surrounding spaces finds the stored rows.
        String module = payload.getModule().trim().toUpperCase();
        Integer tenantId = requireTenantId(payload.getTenantId());

        if (Boolean.TRUE.equals(payload.getRevokeFromAllUsers())) {
            List<UserModuleAccess> entries = moduleAccessRepository
                    .findByTenantIdAndModuleAndIsDeletedFalse(tenantId, module);
            // Revoking is a soft delete: rows stay with isDeleted set. Every lookup in this class
            // filters on isDeleted false, so those rows are then skipped.
            entries.forEach(e -> { e.setIsDeleted(true); e.setUpdatedAt(Instant.now()); });
            moduleAccessRepository.saveAll(entries);

            Map<String, Object> resp = new HashMap<>();
            resp.put("message", "Module revoked from all users in tenant");
            resp.put("module", payload.getModule());
            // Counts the live rows found for this tenant and module.
            resp.put("usersRevoked", entries.size());
            return resp;
        }

        Integer userId = requireUserId(payload.getUserId());
        // As in upsertAccess, the lookup is by user and module only. When no live row exists,
        // nothing changes and the same success response is returned.
        moduleAccessRepository
                .findByUserIdAndModuleAndIsDeletedFalse(userId, module)
                .ifPresent(e -> {
                    e.setIsDeleted(true);
                    e.setUpdatedAt(Instant.now());
                    moduleAccessRepository.save(e);
                });

        Map<String, Object> resp = new HashMap<>();
        resp.put("message", "Module revoked from user");
        resp.put("userId", userId);
        // The module is echoed as sent, not in its normalised form.
        resp.put("module", payload.getModule());
        return resp;
    }

    // ── Get access ────────────────────────────────────────────────────────────

    private Map<String, Object> getModuleAccess(GetModuleAccessPayload payload) {
        Integer tenantId = requireTenantId(payload.getTenantId());

        List<UserModuleAccessDto> entries;
        // With a userId, only that user's live rows in the tenant are listed; without one, every
        // live row in the tenant is listed.
        if (payload.getUserId() != null) {
            entries = moduleAccessRepository
                    .findByTenantIdAndUserIdAndIsDeletedFalse(tenantId, payload.getUserId())
                    .stream().map(this::toDto).collect(Collectors.toList());
        } else {
            entries = moduleAccessRepository
                    .findByTenantIdAndIsDeletedFalse(tenantId)
                    .stream().map(this::toDto).collect(Collectors.toList());
        }

        // A missing or deleted tenant is not an error here. planModules is then an empty list,
        // while the access rows are still returned.
        Tenant tenant = tenantRepository.findByIdAndIsDeletedFalse(tenantId).orElse(null);
        List<String> planModules = tenant != null
                ? resolvePlanModules(tenant.getSubscriptionPlan())
                : List.of();

        Map<String, Object> resp = new HashMap<>();
        resp.put("tenantId", tenantId);
        resp.put("planModules", planModules);
        resp.put("userModuleAccess", entries);
        return resp;
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    /**
     * Returns module names for a tenant based on its plan.
     * Returns an empty set if the tenant or plan is not found.
     */
    public Set<String> resolvePlanModulesForTenant(Integer tenantId) {
        // Duplicate plan modules collapse into one entry in the set, and the result is a new
        // mutable HashSet in every case. Unlike the routers, this method does not check the
        // caller's role.
        return tenantRepository.findByIdAndIsDeletedFalse(tenantId)
                .map(tenant -> resolvePlanModules(tenant.getSubscriptionPlan()))
                .map(HashSet::new)
                .orElse(new HashSet<>());
    }

    private List<String> resolvePlanModules(String planName) {
        // A null or blank plan name returns an empty list without querying the plan repository.
        // Otherwise the name is trimmed before the lookup.
        if (planName == null || planName.isBlank()) return List.of();
        return planRepository.findByNameAndIsDeletedFalse(planName.trim())
                .map(plan -> parseModulesJson(plan.getModules()))
                .orElse(List.of());
    }


    private List<String> parseModulesJson(String json) {
        if (json == null || json.isBlank()) return List.of();
        try {
            // The plan stores display names. Each is mapped through AppModule.fromDisplayName and
            // entries with no match are dropped, so the result holds enum names that can be
            // compared with stored access rows.
            List<String> raw = objectMapper.readValue(json, new TypeReference<List<String>>() {});
            return raw.stream()
                    .map(AppModule::fromDisplayName)
                    .filter(Optional::isPresent)
                    .map(opt -> opt.get().name())
                    .collect(Collectors.toList());
        } catch (Exception e) {
            // Any failure, such as malformed JSON, yields an empty list instead of an exception,
            // so a bad plan record reads as a plan with no modules.
            return List.of();
        }
    }

    private void upsertAccess(Integer tenantId, Integer userId, String module, String accessLevel) {
        // The lookup is by user and module only, not by tenant. A live row for that user and
        // module is updated in place, and its stored tenantId is left unchanged. The module is
        // kept as its enum name, the form the access checks look for.
        String key = module.trim().toUpperCase();
        moduleAccessRepository
                .findByUserIdAndModuleAndIsDeletedFalse(userId, key)
                .ifPresentOrElse(
                        existing -> {
                            // Only the access level and update time change on an existing row; its
                            // creation time is kept.
                            existing.setAccessLevel(accessLevel);
                            existing.setUpdatedAt(Instant.now());
                            moduleAccessRepository.save(existing);
                        },
                        () -> {
                            UserModuleAccess access = new UserModuleAccess();
                            access.setTenantId(tenantId);
                            access.setUserId(userId);
                            access.setModule(key);
                            access.setAccessLevel(accessLevel);
                            // New rows start live, with creation and update times both set when
                            // the row is created.
                            access.setIsDeleted(false);
                            access.setCreatedAt(Instant.now());
                            access.setUpdatedAt(Instant.now());
                            moduleAccessRepository.save(access);
                        }
                );
    }

    private String resolveAccessLevel(String accessLevel) {
        // A null or blank level defaults to READ; otherwise matching ignores case and surrounding
        // spaces. For example, " Full " becomes FULL, while "ADMIN" throws with the original text
        // in the message.
        if (accessLevel == null || accessLevel.isBlank()) return "READ";
        return switch (accessLevel.trim().toUpperCase()) {
            case "READ", "WRITE", "FULL" -> accessLevel.trim().toUpperCase();
            default -> throw new IllegalArgumentException(
                    "Invalid access level: " + accessLevel + ". Must be READ, WRITE, or FULL");
        };
    }

    private void validateModuleKey(String module) {
        if (module == null || module.isBlank()) throw new IllegalArgumentException("Module key is required");
        try {
            // The key only has to match an enum name in any case with spaces trimmed; it is stored
            // and searched in that trimmed upper-case form.
            AppModule.valueOf(module.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            // The message lists every valid enum name, built from the enum itself so it stays in
            // step with it.
            throw new IllegalArgumentException(
                    "Invalid module: '" + module + "'. Valid modules: " +
                    Arrays.stream(AppModule.values()).map(AppModule::name).collect(Collectors.joining(", ")));
        }
    }

    private Integer requireTenantId(Integer tenantId) {
        // Only null is rejected; whether the tenant exists is not checked here.
        if (tenantId == null) throw new IllegalArgumentException("Tenant ID is required");
        return tenantId;
    }

    private Integer requireUserId(Integer userId) {
        // As with the tenant ID, only null is rejected and the user's existence is not checked.
        if (userId == null) throw new IllegalArgumentException("User ID is required");
        return userId;
    }

    /**
     * Copies id, tenant, user, module, level and both timestamps one to one.
     */
    private UserModuleAccessDto toDto(UserModuleAccess e) {
        return new UserModuleAccessDto(
                e.getId(), e.getTenantId(), e.getUserId(),
                e.getModule(), e.getAccessLevel(),
                e.getCreatedAt(), e.getUpdatedAt()
        );
    }

    private void requireSuperAdmin() {
        // The caller is looked up by the user and tenant ids held in TenantContext. A user outside
        // the current tenant, or a deleted user, fails with IllegalArgumentException rather than
        // the access exception. The tenant acted on comes from the payload, not from this context.
        User caller = userRepository.findByIdAndTenantIdAndIsDeletedFalse(
                        TenantContext.getCurrentUser(), TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Authenticated user not found"));
        if (caller.getUserType() != UserType.SUPER_ADMIN) {
            throw new UnauthorizedPlatformAccessException("Only super admin can manage module access");
        }
    }
}
