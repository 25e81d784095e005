/*
 * Manages platform subscription plans through webhook-style event dispatch. Each public entry
 * point first checks that the current user, looked up within the current tenant from
 * TenantContext, is a super admin. It then normalizes the event name and maps the JSON body onto
 * the matching payload type. Plan names are unique among non-deleted plans after trimming.
 * Deletion only sets the isDeleted flag, and every read and name check filters on that flag. The
 * audit fields come from the current user id.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.common.exception.UnauthorizedPlatformAccessException;
import org.fennelia.backendcore.dto.subscriptionplan.SubscriptionPlanLookupDto;
import org.fennelia.backendcore.dto.subscriptionplan.payload.CreatePlanPayload;
import org.fennelia.backendcore.dto.subscriptionplan.payload.GetPlanListPayload;
import org.fennelia.backendcore.dto.subscriptionplan.payload.SoftDeletePlanPayload;
import org.fennelia.backendcore.dto.subscriptionplan.payload.UpdatePlanPayload;
import org.fennelia.backendcore.entity.DimSubscriptionPlan;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.model.enums.UserType;
import org.fennelia.backendcore.repository.SubscriptionPlanRepository;
import org.fennelia.backendcore.repository.UserRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * Subscription-plan management with webhook-style dispatch on the event name
 * ({@code CREATE_PLAN}, {@code GET_PLAN_LIST}, {@code UPDATE_PLAN},
 * {@code SOFT_DELETE_PLAN}).
 *
 * <p>Every operation checks that the caller is a {@link UserType#SUPER_ADMIN};
 * other callers get an authorization error.
 */
@Service
@Transactional
public class SubscriptionPlanService {

    private final SubscriptionPlanRepository planRepository;
    private final UserRepository userRepository;
    private final WebhookPayloadMapper payloadMapper;

    public SubscriptionPlanService(SubscriptionPlanRepository planRepository,
                                   UserRepository userRepository,
                                   WebhookPayloadMapper payloadMapper) {
        this.planRepository = planRepository;
        this.userRepository = userRepository;
        this.payloadMapper = payloadMapper;
    }

    /**
     * Authorization runs before event validation, so a non-admin gets the authorization error even
     * for an unknown event. Each event is accepted only by its own handler; UPDATE_PLAN sent here
     * is rejected as unknown. The error message shows the raw event, not the normalized one.
     */
    public Object handleEvent(String event, JsonNode body) {
        requireSuperAdmin();
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "CREATE_PLAN" -> createPlan(payloadMapper.map(body, CreatePlanPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + event);
        };
    }

    public Object handleGetEvent(String event, JsonNode body) {
        requireSuperAdmin();
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "GET_PLAN_LIST" -> getPlanList(payloadMapper.map(body, GetPlanListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + event);
        };
    }

    public Object handlePutEvent(String event, JsonNode body) {
        requireSuperAdmin();
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "UPDATE_PLAN" -> updatePlan(payloadMapper.map(body, UpdatePlanPayload.class));
            case "SOFT_DELETE_PLAN" -> softDeletePlan(payloadMapper.map(body, SoftDeletePlanPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + event);
        };
    }

    /**
     * Non-paginated, slim view of all non-deleted plans.
     */
    public List<SubscriptionPlanLookupDto> getActivePlansLookup() {
        // A page size of Integer.MAX_VALUE pulls every non-deleted plan into one page, which is
        // then reduced to the lookup fields.
        requireSuperAdmin();
        return planRepository.findByIsDeletedFalse(PageRequest.of(0, Integer.MAX_VALUE))
                .stream()
                .map(p -> new SubscriptionPlanLookupDto(
                        p.getId(),
                        p.getName(),
                        p.getBillingCycle(),
                        p.getPrice(),
                        p.getCurrency(),
                        p.getUserLimit(),
                        p.getModules()))
                .collect(Collectors.toList());
    }

    private Map<String, Object> createPlan(CreatePlanPayload payload) {
        // The trimmed name is used for both the duplicate check and the stored value, so " Pro "
        // collides with an existing "Pro".
        if (payload.getName() == null || payload.getName().isBlank()) {
            throw new IllegalArgumentException("Plan name is required");
        }
        planRepository.findByNameAndIsDeletedFalse(payload.getName().trim())
                .ifPresent(existing -> {
                    throw new IllegalArgumentException("A plan with this name already exists");
                });

        DimSubscriptionPlan plan = new DimSubscriptionPlan();
        plan.setName(payload.getName().trim());
        plan.setBillingCycle(payload.getBillingCycle());
        plan.setPrice(payload.getPrice());
        plan.setCurrency(payload.getCurrency());
        plan.setUserLimit(payload.getUserLimit());
        // Absent modules are stored as the string "[]" rather than null.
        plan.setModules(payload.getModules() != null ? payload.getModules() : "[]");
        plan.setIsDeleted(false);
        plan.setCreatedAt(Instant.now());
        plan.setCreatedBy(TenantContext.getCurrentUser());
        plan.setUpdatedAt(Instant.now());
        planRepository.save(plan);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Subscription plan created successfully");
        // The id is read from the same instance that was passed to save.
        response.put("planId", plan.getId());
        response.put("name", plan.getName());
        return response;
    }

    private Page<DimSubscriptionPlan> getPlanList(GetPlanListPayload payload) {
        // Page and size go straight into PageRequest, which throws IllegalArgumentException for a
        // negative page or a size below 1.
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize());
        return planRepository.findByIsDeletedFalse(pageable);
    }

    private Map<String, Object> updatePlan(UpdatePlanPayload payload) {
        // This is a partial update: null fields, and a blank name, leave the stored values
        // unchanged, so no field can be cleared through this event.
        DimSubscriptionPlan plan = requirePlan(payload.getPlanId());

        if (payload.getName() != null && !payload.getName().isBlank()) {
            String normalized = payload.getName().trim();
            planRepository.findByNameAndIsDeletedFalse(normalized)
                    .filter(existing -> !existing.getId().equals(plan.getId()))
                    .ifPresent(existing -> {
                        throw new IllegalArgumentException("A plan with this name already exists");
                    });
            plan.setName(normalized);
        }
        if (payload.getBillingCycle() != null) plan.setBillingCycle(payload.getBillingCycle());
        if (payload.getPrice() != null) plan.setPrice(payload.getPrice());
        if (payload.getCurrency() != null) plan.setCurrency(payload.getCurrency());
        if (payload.getUserLimit() != null) plan.setUserLimit(payload.getUserLimit());
        if (payload.getModules() != null) plan.setModules(payload.getModules());
        plan.setUpdatedAt(Instant.now());
        plan.setUpdatedBy(TenantContext.getCurrentUser());
        planRepository.save(plan);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Subscription plan updated successfully");
        response.put("planId", plan.getId());
        return response;
    }

    private Map<String, Object> softDeletePlan(SoftDeletePlanPayload payload) {
        // Because requirePlan skips deleted plans, deleting the same plan twice fails with not
        // found. The name also becomes free for a new plan, since duplicate checks ignore deleted
        // rows.
        DimSubscriptionPlan plan = requirePlan(payload.getPlanId());
        plan.setIsDeleted(true);
        plan.setUpdatedAt(Instant.now());
        plan.setUpdatedBy(TenantContext.getCurrentUser());
        planRepository.save(plan);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Subscription plan deleted successfully");
        response.put("planId", plan.getId());
        return response;
    }

    /**
     * A null id and a missing or soft-deleted plan both end in IllegalArgumentException, with the
     * id in the message for the latter.
     */
    private DimSubscriptionPlan requirePlan(Integer planId) {
        if (planId == null) {
            throw new IllegalArgumentException("Plan ID is required");
        }
        return planRepository.findByIdAndIsDeletedFalse(planId)
                .orElseThrow(() -> new IllegalArgumentException("Subscription plan not found with ID: " + planId));
    }

    /**
     * If the current user is not found in the current tenant, this throws IllegalArgumentException
     * rather than the authorization exception. Any user type other than SUPER_ADMIN gets
     * UnauthorizedPlatformAccessException.
     */
    private void requireSuperAdmin() {
        User caller = userRepository
                .findByIdAndTenantIdAndIsDeletedFalse(
                        TenantContext.getCurrentUser(), TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Authenticated user not found"));
        if (caller.getUserType() != UserType.SUPER_ADMIN) {
            throw new UnauthorizedPlatformAccessException(
                    "Only super admin can perform this operation");
        }
    }
}
