/*
 * Handles accounting-period webhook events for the tenant held in TenantContext. Each public
 * handler checks the event name through WebhookHeaders.requireEvent and then switches to a private
 * implementation, mapping the JSON body into a typed payload only for the branch that needs one.
 * Creating a period validates its dates and saves a new row that is unlocked and not deleted.
 * Locking and unlocking load the row through getPeriod, which matches on id, current tenant and
 * isDeleted false, and then rewrite the lock fields. Listing returns the tenant's undeleted
 * periods as DTOs, ordered by periodStart descending.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.accounting.PeriodDto;
import org.fennelia.backendcore.dto.accounting.payload.CreatePeriodPayload;
import org.fennelia.backendcore.dto.accounting.payload.LockPeriodPayload;
import org.fennelia.backendcore.dto.accounting.payload.UnlockPeriodPayload;
import org.fennelia.backendcore.entity.DimAccountingPeriod;
import org.fennelia.backendcore.repository.DimAccountingPeriodRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * Service for managing accounting periods: creating, listing, locking and unlocking.
 */
@Service
@Transactional
public class AccountingPeriodService {

    private final DimAccountingPeriodRepository periodRepository;
    private final WebhookPayloadMapper payloadMapper;

    public AccountingPeriodService(
            DimAccountingPeriodRepository periodRepository,
            WebhookPayloadMapper payloadMapper) {
        this.periodRepository = periodRepository;
        this.payloadMapper = payloadMapper;
    }

    // ===== POST =====

    public Object handleEvent(String event, JsonNode body) {
        // The switch matches the value returned by requireEvent, not the raw header, so case
        // labels must use that returned form.
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            // The body is mapped only inside a matching case, so an unknown event fails before any
            // payload parsing.
            case "CREATE_PERIOD" -> createPeriod(payloadMapper.map(body, CreatePeriodPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    // ===== GET =====

    public Object handleGetEvent(String event, JsonNode body) {
        // The body is ignored here, because GET_PERIOD_LIST takes no parameters beyond the tenant.
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "GET_PERIOD_LIST" -> getPeriodList();
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    // ===== PUT =====

    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "LOCK_PERIOD"   -> lockPeriod(payloadMapper.map(body, LockPeriodPayload.class));
            case "UNLOCK_PERIOD" -> unlockPeriod(payloadMapper.map(body, UnlockPeriodPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    // ===== GET implementations =====

    private List<PeriodDto> getPeriodList() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return periodRepository.findByTenantIdAndIsDeletedFalseOrderByPeriodStartDesc(tenantId)
                .stream()
                .map(this::toDto)
                .toList();
    }

    // ===== POST implementations =====

    private Map<String, Object> createPeriod(CreatePeriodPayload payload) {
        // Both null checks must run before isBefore, which would otherwise be called on a null
        // value.
        if (payload.getPeriodStart() == null || payload.getPeriodEnd() == null) {
            throw new IllegalArgumentException("periodStart and periodEnd are required");
        }
        // isBefore is strict, so a period whose end equals its start passes and is stored as a
        // valid period.
        if (payload.getPeriodEnd().isBefore(payload.getPeriodStart())) {
            throw new IllegalArgumentException("periodEnd must not be before periodStart");
        }

        Integer tenantId = TenantContext.getCurrentTenant();

        DimAccountingPeriod period = new DimAccountingPeriod();
        period.setTenantId(tenantId);
        period.setBusinessId(payload.getBusinessId());
        period.setPeriodStart(payload.getPeriodStart());
        period.setPeriodEnd(payload.getPeriodEnd());
        period.setIsLocked(false);
        // A single Instant is shared by createdAt and updatedAt, so a new row shows identical
        // timestamps.
        Instant now = Instant.now();
        period.setIsDeleted(false);
        period.setCreatedAt(now);
        period.setUpdatedAt(now);
        period.setCreatedBy(TenantContext.getCurrentUser());
        period.setUpdatedBy(TenantContext.getCurrentUser());

        // The entity returned by save is the one read below, since it carries the generated id.
        period = periodRepository.save(period);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Accounting period created successfully");
        response.put("periodId", period.getId());
        return response;
    }

    // ===== PUT implementations =====

    private Map<String, Object> lockPeriod(LockPeriodPayload payload) {
        DimAccountingPeriod period = getPeriod(payload.getPeriodId());
        // There is no check for an existing lock, so locking a period that is already locked
        // overwrites lockedAt and lockedBy with the current call's values.
        period.setIsLocked(true);
        period.setLockedAt(Instant.now());
        period.setLockedBy(TenantContext.getCurrentUser());
        period.setUpdatedAt(Instant.now());
        period.setUpdatedBy(TenantContext.getCurrentUser());
        periodRepository.save(period);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Accounting period locked successfully");
        response.put("periodId", period.getId());
        return response;
    }

    private Map<String, Object> unlockPeriod(UnlockPeriodPayload payload) {
        DimAccountingPeriod period = getPeriod(payload.getPeriodId());
        period.setIsLocked(false);
        // Clearing lockedAt and lockedBy means toDto reports no lock metadata for an unlocked
        // period.
        period.setLockedAt(null);
        period.setLockedBy(null);
        period.setUpdatedAt(Instant.now());
        period.setUpdatedBy(TenantContext.getCurrentUser());
        periodRepository.save(period);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Accounting period unlocked successfully");
        response.put("periodId", period.getId());
        return response;
    }

    // ===== Helpers =====

    private DimAccountingPeriod getPeriod(Long periodId) {
        // Rejecting a null id here gives a clear message instead of passing null into the
        // repository query.
        if (periodId == null) {
            throw new IllegalArgumentException("periodId is required");
        }
        Integer tenantId = TenantContext.getCurrentTenant();
        // Because the query also filters by tenant, a period owned by another tenant, or one that
        // is soft deleted, is reported as not found.
        return periodRepository.findByIdAndTenantIdAndIsDeletedFalse(periodId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException(
                        "Accounting period not found with ID: " + periodId));
    }

    private PeriodDto toDto(DimAccountingPeriod p) {
        return new PeriodDto(
                p.getId(), p.getBusinessId(),
                p.getPeriodStart(), p.getPeriodEnd(),
                p.getIsLocked(), p.getLockedAt(), p.getLockedBy()
        );
    }
}
