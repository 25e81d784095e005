/*
 * Serves meeting webhooks. Each public handler normalizes the event name, maps the JSON body onto
 * the payload class for that event and calls one private operation. The create and read handlers
 * also confirm that the tenant in TenantContext exists. Every lookup is scoped to the current
 * tenant id and skips rows flagged as deleted, so a meeting in another tenant and a soft-deleted
 * meeting both surface as "not found". Writes return a map with a message and the meeting id, and
 * reads return the entity or a page of entities. Failures are IllegalArgumentException, an
 * unchecked exception, so the class-wide transaction rolls back.
 */
package org.fennelia.backendcore.service;

import java.util.HashMap;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.communication.payload.CreateMeetingPayload;
import org.fennelia.backendcore.dto.communication.payload.GetMeetingListPayload;
import org.fennelia.backendcore.dto.communication.payload.GetMeetingPayload;
import org.fennelia.backendcore.dto.communication.payload.SoftDeleteMeetingPayload;
import org.fennelia.backendcore.dto.communication.payload.UpdateMeetingPayload;
import org.fennelia.backendcore.dto.shared.TenantEntityCommand;
import org.fennelia.backendcore.entity.FactMeeting;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.mapper.CommunicationEntityMapper;
import org.fennelia.backendcore.repository.FactMeetingRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.repository.UserRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

@Service
@Transactional
public class MeetingService {

    private final FactMeetingRepository factMeetingRepository;
    private final UserRepository userRepository;
    private final TenantRepository tenantRepository;
    private final WebhookPayloadMapper payloadMapper;
    private final CommunicationEntityMapper entityMapper;

    public MeetingService(FactMeetingRepository factMeetingRepository,
                          UserRepository userRepository,
                          TenantRepository tenantRepository,
                          WebhookPayloadMapper payloadMapper,
                          CommunicationEntityMapper entityMapper) {
        this.factMeetingRepository = factMeetingRepository;
        this.userRepository = userRepository;
        this.tenantRepository = tenantRepository;
        this.payloadMapper = payloadMapper;
        this.entityMapper = entityMapper;
    }

    /**
     * The tenant is loaded before the switch, so an unknown tenant is reported ahead of an unknown
     * event name. The loaded entity is handed to creation inside a TenantEntityCommand rather than
     * being looked up again.
     */
    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        Tenant tenant = requireTenant();

        return switch (normalizedEvent) {
            case "CREATE_MEETING" -> createMeeting(TenantEntityCommand.of(
                    payloadMapper.map(body, CreateMeetingPayload.class), tenant));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The result is dropped, because this call only proves the tenant exists; the read paths
        // filter by the raw id from TenantContext.
        requireTenant();

        return switch (normalizedEvent) {
            case "GET_MEETING" -> getMeeting(payloadMapper.map(body, GetMeetingPayload.class));
            case "GET_MEETING_LIST" -> getMeetingList(payloadMapper.map(body, GetMeetingListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handlePutEvent(String event, JsonNode body) {
        // This handler does not load the tenant. Update and soft delete both go through
        // getMeetingById, whose tenant-scoped lookup rejects a meeting outside the current tenant.
        String normalizedEvent = WebhookHeaders.requireEvent(event);

        return switch (normalizedEvent) {
            case "UPDATE_MEETING" -> updateMeeting(payloadMapper.map(body, UpdateMeetingPayload.class));
            case "SOFT_DELETE_MEETING" -> softDeleteMeeting(payloadMapper.map(body, SoftDeleteMeetingPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    private Map<String, Object> createMeeting(TenantEntityCommand<CreateMeetingPayload> command) {
        CreateMeetingPayload payload = command.payload();
        // Whitespace counts as missing: a title of "   " trims to empty and is rejected before any
        // lookup or write.
        if (payload.getTitle() == null || payload.getTitle().trim().isEmpty()) {
            throw new IllegalArgumentException("Title is required");
        }
        if (payload.getMeetingDate() == null) {
            throw new IllegalArgumentException("Meeting date is required");
        }

        // The organizer has to be a non-deleted user of the command's tenant.
        User organizer = null;
        // The organizer is optional, and when it is absent, null goes to the mapper. When an id is
        // given, it is looked up in the command's tenant, so a deleted user and a user in another
        // tenant fail with the same message.
        if (payload.getOrganizer() != null) {
            organizer = userRepository.findByIdAndTenantIdAndIsDeletedFalse(payload.getOrganizer(), command.tenant().getId())
                    .orElseThrow(() -> new IllegalArgumentException(
                            "Organizer not found with ID: " + payload.getOrganizer()));
        }

        FactMeeting meeting = entityMapper.toMeeting(payload, command.tenant(), organizer);
        // The id in the response is read from the entity that save returns, not from the one the
        // mapper built.
        meeting = factMeetingRepository.save(meeting);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Meeting created successfully");
        response.put("meetingId", meeting.getId());
        return response;
    }

    private FactMeeting getMeeting(GetMeetingPayload payload) {
        return getMeetingById(payload.getMeetingId());
    }

    private Page<FactMeeting> getMeetingList(GetMeetingListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // Page and size come straight from the payload, and PageRequest.of rejects a negative page
        // or a size below one. For example, page 0 with size 10 asks for the first ten rows.
        Pageable pageable = PageRequest.of(payload.getPage().intValue(), payload.getSize().intValue());

        // A blank status such as "  " counts as no filter and falls through to the unfiltered
        // query. A non-blank status is passed on as given, without trimming.
        if (payload.getStatus() != null && !payload.getStatus().trim().isEmpty()) {
            return factMeetingRepository.findByTenantIdAndStatusAndIsDeletedFalse(
                    tenantId, payload.getStatus(), pageable);
        }
        return factMeetingRepository.findByTenantIdAndIsDeletedFalse(tenantId, pageable);
    }

    private Map<String, Object> updateMeeting(UpdateMeetingPayload payload) {
        FactMeeting meeting = getMeetingById(payload.getMeetingId());

        // The mapper changes the managed entity before the organizer is checked. If that lookup
        // then throws, the transaction rolls back and the partial changes are not kept.
        entityMapper.updateMeeting(payload, meeting);
        if (payload.getOrganizer() != null) {
            User organizer = userRepository.findByIdAndTenantIdAndIsDeletedFalse(payload.getOrganizer(),
                    TenantContext.getCurrentTenant())
                    .orElseThrow(() -> new IllegalArgumentException(
                            "Organizer not found with ID: " + payload.getOrganizer()));
            meeting.setOrganizer(organizer);
        }

        factMeetingRepository.save(meeting);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Meeting updated successfully");
        response.put("meetingId", meeting.getId());
        return response;
    }

    private Map<String, Object> softDeleteMeeting(SoftDeleteMeetingPayload payload) {
        FactMeeting meeting = getMeetingById(payload.getMeetingId());
        // Once this flag is set, getMeetingById no longer finds the row, so soft-deleting the same
        // id a second time fails with "Meeting not found".
        meeting.setIsDeleted(true);
        entityMapper.stampUpdate(meeting);
        factMeetingRepository.save(meeting);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Meeting soft deleted successfully");
        response.put("meetingId", meeting.getId());
        return response;
    }

    private FactMeeting getMeetingById(Long meetingId) {
        // A null id fails here, before the repository is reached; get, update and soft delete all
        // rely on this check.
        if (meetingId == null) {
            throw new IllegalArgumentException("Meeting ID is required");
        }
        return factMeetingRepository.findByIdAndTenantIdAndIsDeletedFalse(meetingId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Meeting not found with ID: " + meetingId));
    }

    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        // A tenant id with no matching row becomes IllegalArgumentException, the same error type
        // the handlers use for bad input.
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }
}
