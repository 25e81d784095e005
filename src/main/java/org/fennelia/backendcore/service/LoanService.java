/*
 * Dispatches loan webhook events and shapes their results: single loans and creates return column
 * maps, while lists return a Spring Page built from a separate count query and offset query. Each
 * handler normalizes the event, maps the body to a payload class and dispatches through a switch,
 * where an unknown event raises IllegalArgumentException. No handler here looks up the tenant row
 * first; view reads pass TenantContext's tenant ID directly. Create calls the procedure and then
 * reads the new row back to return it whole.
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
import org.fennelia.backendcore.dto.hrm.payload.CreateLoanPayload;
import org.fennelia.backendcore.dto.hrm.payload.GetLoanListPayload;
import org.fennelia.backendcore.dto.hrm.payload.GetLoanPayload;
import org.fennelia.backendcore.dto.hrm.payload.SoftDeleteLoanPayload;
import org.fennelia.backendcore.dto.hrm.payload.UpdateLoanPayload;
import org.fennelia.backendcore.repository.LoanProcedureRepository;
import org.fennelia.backendcore.repository.LoanViewRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * Employee loans: writes go through the loan procedures, reads through vw_loans, both scoped to
 * the tenant in TenantContext.
 */
@Service
@Transactional
public class LoanService {

    private final LoanProcedureRepository procedureRepository;
    private final LoanViewRepository viewRepository;
    private final WebhookPayloadMapper payloadMapper;

    public LoanService(LoanProcedureRepository procedureRepository,
                             LoanViewRepository viewRepository,
                             WebhookPayloadMapper payloadMapper) {
        this.procedureRepository = procedureRepository;
        this.viewRepository = viewRepository;
        this.payloadMapper = payloadMapper;
    }

    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "CREATE_LOAN" -> create(payloadMapper.map(body, CreateLoanPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "GET_LOAN" -> getOne(payloadMapper.map(body, GetLoanPayload.class));
            case "GET_LOAN_LIST" -> getList(payloadMapper.map(body, GetLoanListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "UPDATE_LOAN" -> update(payloadMapper.map(body, UpdateLoanPayload.class));
            case "SOFT_DELETE_LOAN" -> softDelete(payloadMapper.map(body, SoftDeleteLoanPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    private Map<String, Object> create(CreateLoanPayload payload) {
        // Only the employee and the amount are checked here; other fields go to the procedure as
        // sent.
        if (payload.getEmployeeId() == null) {
            throw new IllegalArgumentException("Employee ID is required");
        }
        if (payload.getLoanAmount() == null) {
            throw new IllegalArgumentException("Loan amount is required");
        }
        // The procedure returns the new loan's ID, which is then used to read the full row back.
        Long id = procedureRepository.create(payload);
        Map<String, Object> created = viewRepository.findById(TenantContext.getCurrentTenant(), id);
        // If the view has no row for the new ID, a minimal map with the ID and a message is
        // returned instead, so the caller still receives the ID.
        if (created != null) return created;
        Map<String, Object> response = new HashMap<>();
        response.put("loanId", id);
        response.put("message", "Loan created successfully");
        return response;
    }

    private Map<String, Object> getOne(GetLoanPayload payload) {
        if (payload.getLoanId() == null) {
            throw new IllegalArgumentException("Loan ID is required");
        }
        // A null result means there is no row for this ID in the current tenant, and it is turned
        // into "Loan not found".
        Map<String, Object> row = viewRepository.findById(TenantContext.getCurrentTenant(), payload.getLoanId());
        if (row == null) {
            throw new IllegalArgumentException("Loan not found with ID: " + payload.getLoanId());
        }
        return row;
    }

    private Page<Map<String, Object>> getList(GetLoanListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize());
        // Total and rows come from two queries with the same tenant and status filter, so PageImpl
        // can report the page count; a null status is passed on unchanged.
        long total = viewRepository.count(tenantId, payload.getStatus());
        // The offset is page times size; for example, page 3 with size 25 gives offset 75,
        // narrowed from long to int for the query.
        List<Map<String, Object>> rows = viewRepository.findPage(
                tenantId, payload.getStatus(), (int) pageable.getOffset(), pageable.getPageSize());
        return new PageImpl<>(rows, pageable, total);
    }

    private Map<String, Object> update(UpdateLoanPayload payload) {
        if (payload.getLoanId() == null) {
            throw new IllegalArgumentException("Loan ID is required");
        }
        // The service does not read the loan first; the response only echoes the requested ID.
        procedureRepository.update(payload);
        Map<String, Object> response = new HashMap<>();
        response.put("loanId", payload.getLoanId());
        response.put("message", "Loan updated successfully");
        return response;
    }

    private Map<String, Object> softDelete(SoftDeleteLoanPayload payload) {
        if (payload.getLoanId() == null) {
            throw new IllegalArgumentException("Loan ID is required");
        }
        // Like update, this calls the procedure directly with the ID and echoes it back without
        // reading the loan.
        procedureRepository.softDelete(payload.getLoanId());
        Map<String, Object> response = new HashMap<>();
        response.put("loanId", payload.getLoanId());
        response.put("message", "Loan soft deleted successfully");
        return response;
    }
}
