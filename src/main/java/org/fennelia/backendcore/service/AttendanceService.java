/*
 * Maps attendance webhook events onto a procedure repository for writes and a view repository for
 * reads, returning raw column maps rather than entities. The three public handlers validate the
 * event name, map the body to the payload class for that event only after it matches, and
 * dispatch. Create reads the new row back from the view, while update and delete only echo the
 * requested id. List reads combine a count query and an offset query into a Spring Data page.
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
import org.fennelia.backendcore.dto.hrm.payload.CreateAttendancePayload;
import org.fennelia.backendcore.dto.hrm.payload.GetAttendanceListPayload;
import org.fennelia.backendcore.dto.hrm.payload.GetAttendancePayload;
import org.fennelia.backendcore.dto.hrm.payload.SoftDeleteAttendancePayload;
import org.fennelia.backendcore.dto.hrm.payload.UpdateAttendancePayload;
import org.fennelia.backendcore.repository.AttendanceProcedureRepository;
import org.fennelia.backendcore.repository.AttendanceViewRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * Attendance records: writes go through the attendance procedures, reads through vw_attendance,
 * both scoped to the tenant in TenantContext.
 */
@Service
@Transactional
public class AttendanceService {

    private final AttendanceProcedureRepository procedureRepository;
    private final AttendanceViewRepository viewRepository;
    private final WebhookPayloadMapper payloadMapper;

    public AttendanceService(AttendanceProcedureRepository procedureRepository,
                             AttendanceViewRepository viewRepository,
                             WebhookPayloadMapper payloadMapper) {
        this.procedureRepository = procedureRepository;
        this.viewRepository = viewRepository;
        this.payloadMapper = payloadMapper;
    }

    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            // The body is mapped only after the event name matches, so an unknown event never
            // reaches the payload mapper.
            case "CREATE_ATTENDANCE" -> create(payloadMapper.map(body, CreateAttendancePayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "GET_ATTENDANCE" -> getOne(payloadMapper.map(body, GetAttendancePayload.class));
            case "GET_ATTENDANCE_LIST" -> getList(payloadMapper.map(body, GetAttendanceListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "UPDATE_ATTENDANCE" -> update(payloadMapper.map(body, UpdateAttendancePayload.class));
            case "SOFT_DELETE_ATTENDANCE" -> softDelete(payloadMapper.map(body, SoftDeleteAttendancePayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    private Map<String, Object> create(CreateAttendancePayload payload) {
        // Only employee id and date are checked here; no other field is validated in this class.
        if (payload.getEmployeeId() == null) {
            throw new IllegalArgumentException("Employee ID is required");
        }
        if (payload.getDate() == null) {
            throw new IllegalArgumentException("Date is required");
        }
        // The procedure call yields the new id, which is then used to read the row back under the
        // current tenant.
        Long id = procedureRepository.create(payload);
        Map<String, Object> created = viewRepository.findById(TenantContext.getCurrentTenant(), id);
        // If the view returns no row, a small map with the id and a message is returned instead.
        // Callers can therefore receive either shape.
        if (created != null) return created;
        Map<String, Object> response = new HashMap<>();
        response.put("attendanceId", id);
        response.put("message", "Attendance created successfully");
        return response;
    }

    private Map<String, Object> getOne(GetAttendancePayload payload) {
        if (payload.getAttendanceId() == null) {
            throw new IllegalArgumentException("Attendance ID is required");
        }
        // A null row is treated as not found, including when the id belongs to another tenant.
        Map<String, Object> row = viewRepository.findById(TenantContext.getCurrentTenant(), payload.getAttendanceId());
        if (row == null) {
            throw new IllegalArgumentException("Attendance not found with ID: " + payload.getAttendanceId());
        }
        return row;
    }

    private Page<Map<String, Object>> getList(GetAttendanceListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // The offset is page times size, so page 2 with size 20 reads from offset 40. The offset
        // is then cast to int for findPage.
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize());
        // Count and page use the same tenant and status filter so the page totals match. They are
        // separate queries, though, so a write between them can make them disagree.
        long total = viewRepository.count(tenantId, payload.getStatus());
        List<Map<String, Object>> rows = viewRepository.findPage(
                tenantId, payload.getStatus(), (int) pageable.getOffset(), pageable.getPageSize());
        // The total drives the page count, so a total of 45 with size 20 gives 3 pages.
        return new PageImpl<>(rows, pageable, total);
    }

    private Map<String, Object> update(UpdateAttendancePayload payload) {
        if (payload.getAttendanceId() == null) {
            throw new IllegalArgumentException("Attendance ID is required");
        }
        // Unlike create, nothing is read back from the view after the update; the response echoes
        // the requested id.
        procedureRepository.update(payload);
        Map<String, Object> response = new HashMap<>();
        response.put("attendanceId", payload.getAttendanceId());
        response.put("message", "Attendance updated successfully");
        return response;
    }

    private Map<String, Object> softDelete(SoftDeleteAttendancePayload payload) {
        if (payload.getAttendanceId() == null) {
            throw new IllegalArgumentException("Attendance ID is required");
        }
        // Only the attendance id is passed to this call; no tenant id is given to it.
        procedureRepository.softDelete(payload.getAttendanceId());
        Map<String, Object> response = new HashMap<>();
        response.put("attendanceId", payload.getAttendanceId());
        response.put("message", "Attendance soft deleted successfully");
        return response;
    }
}
