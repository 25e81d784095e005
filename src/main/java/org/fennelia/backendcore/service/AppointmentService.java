/*
 * Serves appointment webhook events through three entry points, one each for create, read and
 * update/delete. Each entry point normalizes the event name, maps the JSON body to the matching
 * payload class and dispatches to a private operation. Every appointment, client and user lookup
 * is scoped to the tenant id in TenantContext and skips soft-deleted rows. An id from another
 * tenant is therefore reported as not found. The class-level transaction makes each handler call
 * commit or roll back as one unit.
 */
package org.fennelia.backendcore.service;

import java.util.HashMap;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.communication.payload.CreateAppointmentPayload;
import org.fennelia.backendcore.dto.communication.payload.GetAppointmentListPayload;
import org.fennelia.backendcore.dto.communication.payload.GetAppointmentPayload;
import org.fennelia.backendcore.dto.communication.payload.SoftDeleteAppointmentPayload;
import org.fennelia.backendcore.dto.communication.payload.UpdateAppointmentPayload;
import org.fennelia.backendcore.dto.shared.TenantEntityCommand;
import org.fennelia.backendcore.entity.DimCompany;
import org.fennelia.backendcore.entity.FactAppointment;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.mapper.CommunicationEntityMapper;
import org.fennelia.backendcore.repository.DimCompanyRepository;
import org.fennelia.backendcore.repository.FactAppointmentRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.repository.UserRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

@Service
@Transactional
public class AppointmentService {

    private final FactAppointmentRepository factAppointmentRepository;
    private final UserRepository userRepository;
    private final DimCompanyRepository dimCompanyRepository;
    private final TenantRepository tenantRepository;
    private final WebhookPayloadMapper payloadMapper;
    private final CommunicationEntityMapper entityMapper;

    public AppointmentService(FactAppointmentRepository factAppointmentRepository, UserRepository userRepository,
                              DimCompanyRepository dimCompanyRepository, TenantRepository tenantRepository,
                              WebhookPayloadMapper payloadMapper, CommunicationEntityMapper entityMapper) {
        this.factAppointmentRepository = factAppointmentRepository;
        this.userRepository = userRepository;
        this.dimCompanyRepository = dimCompanyRepository;
        this.tenantRepository = tenantRepository;
        this.payloadMapper = payloadMapper;
        this.entityMapper = entityMapper;
    }

    /**
     * The event name is checked first, then the tenant row. So an unknown event still triggers the
     * tenant lookup before it is rejected.
     */
    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        Tenant tenant = requireTenant();
        return switch (normalizedEvent) {
            case "CREATE_APPOINTMENT" -> {
                CreateAppointmentPayload payload = payloadMapper.map(body, CreateAppointmentPayload.class);
                yield createAppointment(TenantEntityCommand.of(payload, tenant));
            }
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The returned tenant is discarded; this call only makes reads fail when the current
        // tenant id has no tenant row.
        requireTenant();
        return switch (normalizedEvent) {
            case "GET_APPOINTMENT" -> {
                GetAppointmentPayload payload = payloadMapper.map(body, GetAppointmentPayload.class);
                yield getAppointment(payload);
            }
            case "GET_APPOINTMENT_LIST" -> {
                GetAppointmentListPayload payload = payloadMapper.map(body, GetAppointmentListPayload.class);
                yield getAppointmentList(payload);
            }
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // Unlike the other two handlers, this one does not load the tenant row. Tenant scoping for
        // updates and deletes comes only from getAppointmentById.
        return switch (normalizedEvent) {
            case "UPDATE_APPOINTMENT" -> {
                UpdateAppointmentPayload payload = payloadMapper.map(body, UpdateAppointmentPayload.class);
                yield updateAppointment(payload);
            }
            case "SOFT_DELETE_APPOINTMENT" -> {
                SoftDeleteAppointmentPayload payload = payloadMapper.map(body, SoftDeleteAppointmentPayload.class);
                yield softDeleteAppointment(payload);
            }
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    private Map<String, Object> createAppointment(TenantEntityCommand<CreateAppointmentPayload> command) {
        CreateAppointmentPayload payload = command.payload();
        // The title must contain a non-whitespace character, so "   " is rejected.
        if (payload.getTitle() == null || payload.getTitle().trim().isEmpty()) {
            throw new IllegalArgumentException("Title is required");
        }
        if (payload.getAppointmentDate() == null) {
            throw new IllegalArgumentException("Appointment date is required");
        }

        Integer tenantId = TenantContext.getCurrentTenant();
        // Client and assignee are optional; a null id leaves that reference null on the new
        // appointment.
        DimCompany client = null;
        if (payload.getClientId() != null) {
            // A client that is missing, soft-deleted or owned by another tenant all produce the
            // same not-found error.
            client = dimCompanyRepository.findByIdAndTenantIdAndIsDeletedFalse(payload.getClientId(), tenantId)
                    .orElseThrow(() -> new IllegalArgumentException("Client not found with ID: " + payload.getClientId()));
        }

        User assignedTo = null;
        if (payload.getAssignedTo() != null) {
            // The assigned user has to belong to the current tenant too, like the client.
            assignedTo = userRepository.findByIdAndTenantIdAndIsDeletedFalse(payload.getAssignedTo(), tenantId)
                    .orElseThrow(() -> new IllegalArgumentException("Assigned user not found with ID: " + payload.getAssignedTo()));
        }

        // The tenant here comes from the command that handleEvent built from requireTenant, not
        // from a fresh lookup.
        FactAppointment appointment = entityMapper.toAppointment(payload, command.tenant(), client, assignedTo);
        // The saved instance is kept so that getId below returns the generated id.
        appointment = factAppointmentRepository.save(appointment);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Appointment created successfully");
        response.put("appointmentId", appointment.getId());
        return response;
    }

    private FactAppointment getAppointment(GetAppointmentPayload payload) {
        return getAppointmentById(payload.getAppointmentId());
    }

    /**
     * Returns appointment entities directly as a Spring Data page, with a zero-based page number.
     */
    private Page<FactAppointment> getAppointmentList(GetAppointmentListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // PageRequest.of throws IllegalArgumentException for a negative page or a size below 1.
        Pageable pageable = PageRequest.of(payload.getPage().intValue(), payload.getSize().intValue());
        // A null or blank status means no status filter. A non-blank status is passed as given,
        // without trimming.
        if (payload.getStatus() != null && !payload.getStatus().trim().isEmpty()) {
            return factAppointmentRepository.findByTenantIdAndStatusAndIsDeletedFalse(tenantId, payload.getStatus(), pageable);
        }
        return factAppointmentRepository.findByTenantIdAndIsDeletedFalse(tenantId, pageable);
    }

    private Map<String, Object> updateAppointment(UpdateAppointmentPayload payload) {
        // The mapper applies the payload fields before client and assignee are resolved. A failed
        // client or user lookup afterwards throws inside the transaction, which rolls back the
        // whole call.
        FactAppointment appointment = getAppointmentById(payload.getAppointmentId());
        entityMapper.updateAppointment(payload, appointment);

        Integer tenantId = TenantContext.getCurrentTenant();
        // A null clientId keeps the current client; this path cannot clear it.
        if (payload.getClientId() != null) {
            DimCompany client = dimCompanyRepository.findByIdAndTenantIdAndIsDeletedFalse(payload.getClientId(), tenantId)
                    .orElseThrow(() -> new IllegalArgumentException("Client not found with ID: " + payload.getClientId()));
            appointment.setClient(client);
        }

        // As with the client, a null assignee id leaves the current assignee unchanged.
        if (payload.getAssignedTo() != null) {
            User assignedTo = userRepository.findByIdAndTenantIdAndIsDeletedFalse(payload.getAssignedTo(), tenantId)
                    .orElseThrow(() -> new IllegalArgumentException("Assigned user not found with ID: " + payload.getAssignedTo()));
            appointment.setAssignedTo(assignedTo);
        }

        factAppointmentRepository.save(appointment);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Appointment updated successfully");
        response.put("appointmentId", appointment.getId());
        return response;
    }

    private Map<String, Object> softDeleteAppointment(SoftDeleteAppointmentPayload payload) {
        FactAppointment appointment = getAppointmentById(payload.getAppointmentId());
        // The row is kept and only flagged. Every later lookup filters on not-deleted, so deleting
        // the same id twice fails the second time with "Appointment not found".
        appointment.setIsDeleted(true);
        entityMapper.stampUpdate(appointment);
        factAppointmentRepository.save(appointment);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Appointment soft deleted successfully");
        response.put("appointmentId", appointment.getId());
        return response;
    }

    /**
     * Shared lookup for get, update and soft delete. A null id is rejected before any query runs.
     */
    private FactAppointment getAppointmentById(Long appointmentId) {
        if (appointmentId == null) {
            throw new IllegalArgumentException("Appointment ID is required");
        }
        return factAppointmentRepository.findByIdAndTenantIdAndIsDeletedFalse(appointmentId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Appointment not found with ID: " + appointmentId));
    }

    /**
     * Resolves the TenantContext id to a Tenant entity and throws IllegalArgumentException with
     * that id when no row exists.
     */
    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }
}
