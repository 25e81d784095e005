/*
 * Handles HR event commands for the current tenant. Each command is an event name plus a JSON
 * body, and one of three dispatchers routes it to create, list, update or soft-delete a
 * FactHrEvent. The payload mapper turns the body into a typed payload. Results come back as an
 * HrEventDto, a page of them, or a message map. Tenant and user ids are read from TenantContext,
 * so each lookup is limited to the calling tenant and skips rows flagged deleted.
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
import org.fennelia.backendcore.dto.hrm.HrEventDto;
import org.fennelia.backendcore.dto.hrm.payload.CreateHrEventPayload;
import org.fennelia.backendcore.dto.hrm.payload.GetHrEventListPayload;
import org.fennelia.backendcore.dto.hrm.payload.SoftDeleteHrEventPayload;
import org.fennelia.backendcore.dto.hrm.payload.UpdateHrEventPayload;
import org.fennelia.backendcore.entity.DimEmployee;
import org.fennelia.backendcore.entity.FactHrEvent;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.repository.DimEmployeeRepository;
import org.fennelia.backendcore.repository.FactHrEventRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * Each public dispatcher runs in one transaction, so an IllegalArgumentException thrown partway
 * through a call (a runtime exception) rolls back the changes made in that call.
 */
@Service
@Transactional
public class HrEventService {
    private final FactHrEventRepository hrEventRepository;
    private final DimEmployeeRepository employeeRepository;
    private final TenantRepository tenantRepository;
    private final WebhookPayloadMapper payloadMapper;

    public HrEventService(
            FactHrEventRepository hrEventRepository,
            DimEmployeeRepository employeeRepository,
            TenantRepository tenantRepository,
            WebhookPayloadMapper payloadMapper
    ) {
        this.hrEventRepository = hrEventRepository;
        this.employeeRepository = employeeRepository;
        this.tenantRepository = tenantRepository;
        this.payloadMapper = payloadMapper;
    }

    /**
     * Loads the tenant entity before the switch, so an unknown tenant fails even when the event
     * name is also unknown. The entity is passed on to become the owner of the new row.
     */
    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        Tenant tenant = requireTenant();

        return switch (normalizedEvent) {
            case "CREATE_HR_EVENT" -> createHrEvent(payloadMapper.map(body, CreateHrEventPayload.class), tenant);
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * The requireTenant result is discarded: it only makes an unknown tenant fail early, and the
     * list query filters by tenant id.
     */
    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        requireTenant();

        return switch (normalizedEvent) {
            case "GET_HR_EVENT_LIST" -> getHrEventList(payloadMapper.map(body, GetHrEventListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Loads no tenant entity. The tenant scoping comes from the tenant-filtered lookup in
     * getHrEventById.
     */
    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);

        return switch (normalizedEvent) {
            case "UPDATE_HR_EVENT" -> updateHrEvent(payloadMapper.map(body, UpdateHrEventPayload.class));
            case "SOFT_DELETE_HR_EVENT" -> softDeleteHrEvent(payloadMapper.map(body, SoftDeleteHrEventPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * An event type made only of spaces is rejected, but a non-blank one is stored untrimmed. A
     * missing currency becomes "USD" and a missing status becomes "Pending". The payload's purpose
     * is stored as the description and its start date as the event date.
     */
    private HrEventDto createHrEvent(CreateHrEventPayload payload, Tenant tenant) {
        if (payload.getEventType() == null || payload.getEventType().trim().isEmpty()) {
            throw new IllegalArgumentException("Event type is required");
        }
        if (payload.getEmployeeId() == null) {
            throw new IllegalArgumentException("Employee ID is required");
        }

        DimEmployee employee = getEmployeeById(payload.getEmployeeId());
        FactHrEvent event = new FactHrEvent();
        event.setTenant(tenant);
        event.setEmployee(employee);
        event.setEventType(payload.getEventType());
        event.setAmount(payload.getAmount());
        event.setCurrency(payload.getCurrency() != null ? payload.getCurrency() : "USD");
        event.setInstallments(payload.getInstallments());
        event.setMonthlyAmt(payload.getMonthlyAmt());
        event.setDescription(payload.getPurpose());
        event.setNotes(payload.getNotes());
        event.setEventDate(payload.getStartDate());
        event.setStatus(payload.getStatus() != null ? payload.getStatus() : "Pending");
        event.setCreatedAt(Instant.now());
        event.setCreatedBy(TenantContext.getCurrentUser());
        // Without this flag the new row would not match the IsDeletedFalse queries used by list,
        // update and delete.
        event.setIsDeleted(false);
        event = hrEventRepository.save(event);
        return toDto(event);
    }

    /**
     * Applies exactly one filter, and the employee id wins over status. Page and size are unboxed,
     * so a null in either throws, and PageRequest.of rejects a negative page or a size below one.
     * Example: page 0, size 20, employeeId 7 and status "Paid" return the first 20 non-deleted
     * events of employee 7 in any status. A blank status falls through to the unfiltered query.
     */
    private Page<HrEventDto> getHrEventList(GetHrEventListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        Pageable pageable = PageRequest.of(payload.getPage().intValue(), payload.getSize().intValue());
        Page<FactHrEvent> page;
        if (payload.getEmployeeId() != null) {
            page = hrEventRepository.findByTenantIdAndEmployeeIdAndIsDeletedFalse(
                    tenantId,
                    payload.getEmployeeId(),
                    pageable
            );
        } else if (payload.getStatus() != null && !payload.getStatus().trim().isEmpty()) {
            page = hrEventRepository.findByTenantIdAndStatusAndIsDeletedFalse(
                    tenantId,
                    payload.getStatus(),
                    pageable
            );
        } else {
            page = hrEventRepository.findByTenantIdAndIsDeletedFalse(tenantId, pageable);
        }
        return page.map(this::toDto);
    }

    /**
     * Each non-null payload field overwrites the stored value, and a null leaves it unchanged, so
     * no field can be cleared this way. A new employee id must resolve within the tenant, or the
     * whole update fails. The create-time defaults are not applied again.
     */
    private HrEventDto updateHrEvent(UpdateHrEventPayload payload) {
        FactHrEvent event = getHrEventById(payload.getHrEventId());
        if (payload.getEventType() != null) {
            event.setEventType(payload.getEventType());
        }
        if (payload.getEmployeeId() != null) {
            event.setEmployee(getEmployeeById(payload.getEmployeeId()));
        }
        if (payload.getAmount() != null) {
            event.setAmount(payload.getAmount());
        }
        if (payload.getCurrency() != null) {
            event.setCurrency(payload.getCurrency());
        }
        if (payload.getInstallments() != null) {
            event.setInstallments(payload.getInstallments());
        }
        if (payload.getMonthlyAmt() != null) {
            event.setMonthlyAmt(payload.getMonthlyAmt());
        }
        if (payload.getPurpose() != null) {
            event.setDescription(payload.getPurpose());
        }
        if (payload.getNotes() != null) {
            event.setNotes(payload.getNotes());
        }
        if (payload.getStartDate() != null) {
            event.setEventDate(payload.getStartDate());
        }
        if (payload.getStatus() != null) {
            event.setStatus(payload.getStatus());
        }
        event.setUpdatedAt(Instant.now());
        event.setUpdatedBy(TenantContext.getCurrentUser());
        event = hrEventRepository.save(event);
        return toDto(event);
    }

    /**
     * Flags the row instead of removing it. A second delete of the same id throws "not found",
     * because getHrEventById skips deleted rows.
     */
    private Map<String, Object> softDeleteHrEvent(SoftDeleteHrEventPayload payload) {
        FactHrEvent event = getHrEventById(payload.getHrEventId());
        event.setIsDeleted(true);
        event.setUpdatedAt(Instant.now());
        event.setUpdatedBy(TenantContext.getCurrentUser());
        hrEventRepository.save(event);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "HR event deleted successfully");
        response.put("hrEventId", event.getId());
        return response;
    }

    /**
     * Joins first and last name, using an empty string for a null part, then trims the result.
     * Example: "Ana" with a null last name gives "Ana " and then "Ana". Two null names give an
     * empty string, and a missing employee gives a null id and name.
     */
    private HrEventDto toDto(FactHrEvent event) {
        DimEmployee employee = event.getEmployee();
        String employeeName = employee != null
                ? ((employee.getFirstName() != null ? employee.getFirstName() : "") + " " +
                  (employee.getLastName() != null ? employee.getLastName() : "")).trim()
                : null;

        return new HrEventDto(
                event.getId(),
                event.getEventType(),
                employee != null ? employee.getId() : null,
                employeeName,
                event.getAmount(),
                event.getCurrency(),
                event.getDescription(),
                event.getInstallments(),
                event.getMonthlyAmt(),
                event.getEventDate(),
                event.getStatus(),
                event.getNotes(),
                event.getCreatedAt()
        );
    }

    /**
     * Used by both update and delete. The tenant filter reports another tenant's id as not found,
     * in the same way as a missing or deleted id.
     */
    private FactHrEvent getHrEventById(Long hrEventId) {
        if (hrEventId == null) {
            throw new IllegalArgumentException("HR event ID is required");
        }
        Integer tenantId = TenantContext.getCurrentTenant();
        return hrEventRepository.findByIdAndTenantIdAndIsDeletedFalse(hrEventId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException("HR event not found with ID: " + hrEventId));
    }

    /**
     * Has no null check of its own. createHrEvent checks the id before calling it, and
     * updateHrEvent calls it only with a non-null id.
     */
    private DimEmployee getEmployeeById(Integer employeeId) {
        Integer tenantId = TenantContext.getCurrentTenant();
        return employeeRepository.findByIdAndTenantIdAndIsDeletedFalse(employeeId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Employee not found with ID: " + employeeId));
    }

    /**
     * Throws when no tenant row matches the id from TenantContext.
     */
    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }
}
