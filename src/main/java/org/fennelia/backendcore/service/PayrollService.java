/*
 * Handles payroll webhook events through three entry points: one for creation, one for reads and
 * one for updates and soft deletes. Each resolves the event name through
 * WebhookHeaders.requireEvent, maps the body to the payload type for that event and throws
 * IllegalArgumentException for unknown names. Writes go through the procedure repository, while
 * reads go through the view repository with the tenant taken from TenantContext. Because the class
 * is @Transactional, each public handler call, including the write-then-read in creation, runs
 * inside one Spring transaction.
 */
package org.fennelia.backendcore.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.hrm.payload.CreatePayrollPayload;
import org.fennelia.backendcore.dto.hrm.payload.GetPayrollListPayload;
import org.fennelia.backendcore.dto.hrm.payload.SoftDeletePayrollPayload;
import org.fennelia.backendcore.dto.hrm.payload.UpdatePayrollPayload;
import org.fennelia.backendcore.repository.PayrollProcedureRepository;
import org.fennelia.backendcore.repository.PayrollViewRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

@Service
@Transactional
public class PayrollService {

    private final PayrollProcedureRepository procedureRepository;
    private final PayrollViewRepository viewRepository;
    private final WebhookPayloadMapper payloadMapper;

    public PayrollService(PayrollProcedureRepository procedureRepository,
                          PayrollViewRepository viewRepository,
                          WebhookPayloadMapper payloadMapper) {
        this.procedureRepository = procedureRepository;
        this.viewRepository = viewRepository;
        this.payloadMapper = payloadMapper;
    }

    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "CREATE_PAYROLL" -> create(payloadMapper.map(body, CreatePayrollPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            // Single-record lookup reuses the soft-delete payload type, since getOne reads only
            // payrollId from it.
            case "GET_PAYROLL" -> getOne(payloadMapper.map(body, SoftDeletePayrollPayload.class));
            case "GET_PAYROLL_LIST" -> getList(payloadMapper.map(body, GetPayrollListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "UPDATE_PAYROLL" -> update(payloadMapper.map(body, UpdatePayrollPayload.class));
            case "SOFT_DELETE_PAYROLL" -> softDelete(payloadMapper.map(body, SoftDeletePayrollPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Only basic salary and net pay are checked here; the whole payload, including any other
     * fields, is handed to the procedure unchanged.
     */
    private Map<String, Object> create(CreatePayrollPayload payload) {
        if (payload.getBasicSalary() == null) {
            throw new IllegalArgumentException("Basic salary is required");
        }
        if (payload.getNetPay() == null) {
            throw new IllegalArgumentException("Net pay is required");
        }
        Long id = procedureRepository.create(payload);
        // The new row is read back from the view for the current tenant; if the view returns null
        // for that id, a minimal map with the id and a message is returned instead.
        Map<String, Object> created = viewRepository.findById(TenantContext.getCurrentTenant(), id);
        if (created != null) return created;
        Map<String, Object> response = new HashMap<>();
        response.put("payrollId", id);
        response.put("message", "Payroll created successfully");
        return response;
    }

    private Map<String, Object> getOne(SoftDeletePayrollPayload payload) {
        if (payload.getPayrollId() == null) {
            throw new IllegalArgumentException("Payroll ID is required");
        }
        // The tenant is passed with the id, and a null row is reported as not found rather than
        // returned.
        Map<String, Object> row = viewRepository.findById(TenantContext.getCurrentTenant(), payload.getPayrollId());
        if (row == null) {
            throw new IllegalArgumentException("Payroll not found with ID: " + payload.getPayrollId());
        }
        return row;
    }

    /**
     * Builds a Spring page from a separate count and a slice query, both filtered by the same
     * tenant and status. PageRequest.of rejects a negative page or a size below one. With page 2
     * and size 20 the offset is 40, cast to int for the query; a total of 45 then gives PageImpl
     * three pages.
     */
    private Page<Map<String, Object>> getList(GetPayrollListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize());
        long total = viewRepository.count(tenantId, payload.getStatus());
        List<Map<String, Object>> rows = viewRepository.findPage(
                tenantId, payload.getStatus(), (int) pageable.getOffset(), pageable.getPageSize());
        return new PageImpl<>(rows, pageable, total);
    }

    /**
     * Only the id is checked; any other validation is left to the procedure. The response echoes
     * the id from the payload rather than data read back.
     */
    private Map<String, Object> update(UpdatePayrollPayload payload) {
        if (payload.getPayrollId() == null) {
            throw new IllegalArgumentException("Payroll ID is required");
        }
        procedureRepository.update(payload);
        Map<String, Object> response = new HashMap<>();
        response.put("payrollId", payload.getPayrollId());
        response.put("message", "Payroll updated successfully");
        return response;
    }

    /**
     * Delegates by id alone to the procedure repository and echoes that id in the response.
     */
    private Map<String, Object> softDelete(SoftDeletePayrollPayload payload) {
        if (payload.getPayrollId() == null) {
            throw new IllegalArgumentException("Payroll ID is required");
        }
        procedureRepository.softDelete(payload.getPayrollId());
        Map<String, Object> response = new HashMap<>();
        response.put("payrollId", payload.getPayrollId());
        response.put("message", "Payroll soft deleted successfully");
        return response;
    }
}
