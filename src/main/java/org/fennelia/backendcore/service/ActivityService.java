package org.fennelia.backendcore.service;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.activity.ActivityFeedItem;
import org.fennelia.backendcore.dto.activity.payload.CreateActivityPayload;
import org.fennelia.backendcore.dto.activity.payload.GetActivityListPayload;
import org.fennelia.backendcore.dto.activity.payload.SoftDeleteActivityPayload;
import org.fennelia.backendcore.dto.activity.payload.UpdateActivityPayload;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.FactActivity;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.model.enums.ActivityableEntityType;
import org.fennelia.backendcore.repository.BusinessRepository;
import org.fennelia.backendcore.repository.FactActivityRepository;
import org.fennelia.backendcore.repository.FactAttachmentRepository;
import org.fennelia.backendcore.repository.FactLinkRepository;
import org.fennelia.backendcore.repository.FactMailMessageRepository;
import org.fennelia.backendcore.repository.FactMeetingRepository;
import org.fennelia.backendcore.repository.FactWhatsAppMessageRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

@Service
@Transactional
public class ActivityService {

    private final FactActivityRepository factActivityRepository;
    private final FactMailMessageRepository factMailMessageRepository;
    private final FactWhatsAppMessageRepository factWhatsAppMessageRepository;
    private final FactMeetingRepository factMeetingRepository;
    private final FactAttachmentRepository factAttachmentRepository;
    private final FactLinkRepository factLinkRepository;
    private final BusinessRepository businessRepository;
    private final TenantRepository tenantRepository;
    private final WebhookPayloadMapper payloadMapper;

    public ActivityService(
            FactActivityRepository factActivityRepository,
            FactMailMessageRepository factMailMessageRepository,
            FactWhatsAppMessageRepository factWhatsAppMessageRepository,
            FactMeetingRepository factMeetingRepository,
            FactAttachmentRepository factAttachmentRepository,
            FactLinkRepository factLinkRepository,
            BusinessRepository businessRepository,
            TenantRepository tenantRepository,
            WebhookPayloadMapper payloadMapper) {
        this.factActivityRepository = factActivityRepository;
        this.factMailMessageRepository = factMailMessageRepository;
        this.factWhatsAppMessageRepository = factWhatsAppMessageRepository;
        this.factMeetingRepository = factMeetingRepository;
        this.factAttachmentRepository = factAttachmentRepository;
        this.factLinkRepository = factLinkRepository;
        this.businessRepository = businessRepository;
        this.tenantRepository = tenantRepository;
        this.payloadMapper = payloadMapper;
    }

    // ===== POST =====

    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The tenant is loaded before the switch, so an unknown event under a tenant that doesn't
        // exist reports the missing tenant, not the unknown event.
        Tenant tenant = requireTenant();

        return switch (normalizedEvent) {
            case "CREATE_ACTIVITY" -> createActivity(payloadMapper.map(body, CreateActivityPayload.class), tenant);
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    // ===== GET =====

    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The result is discarded, so this call serves only to fail when the current tenant has no
        // row.
        requireTenant();

        return switch (normalizedEvent) {
            case "GET_ACTIVITY_LIST" -> getActivityList(payloadMapper.map(body, GetActivityListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    // ===== PUT =====

    public Object handlePutEvent(String event, JsonNode body) {
        // No requireTenant call here, so tenant scoping for updates and deletes comes entirely
        // from getActivityById.
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "UPDATE_ACTIVITY"      -> updateActivity(payloadMapper.map(body, UpdateActivityPayload.class));
            case "SOFT_DELETE_ACTIVITY" -> softDeleteActivity(payloadMapper.map(body, SoftDeleteActivityPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    // ===== POST implementations =====

    private Map<String, Object> createActivity(CreateActivityPayload payload, Tenant tenant) {
        // The entity type is checked first, so an unresolvable type is reported even when the
        // other fields are also missing.
        ActivityableEntityType entityType =
                ActivityableEntityType.fromName(payload.getEntityType())
                        .orElseThrow(() -> new IllegalArgumentException(
                                "Invalid entity type: " + payload.getEntityType()));

        if (payload.getEntityId() == null) {
            throw new IllegalArgumentException("Entity ID is required");
        }
        // A whitespace-only type is rejected, but a valid type is stored exactly as sent,
        // untrimmed.
        if (payload.getActivityType() == null || payload.getActivityType().trim().isEmpty()) {
            throw new IllegalArgumentException("Activity type is required");
        }

        FactActivity activity = new FactActivity();
        activity.setTenant(tenant);
        // Storing the enum constant's name, not the raw input, keeps the stored value equal to
        // what getActivityList queries with.
        activity.setEntityType(entityType.name());
        activity.setEntityId(payload.getEntityId());
        activity.setActivityType(payload.getActivityType());
        activity.setSubject(payload.getSubject());
        activity.setBody(payload.getBody());
        // Instant.parse needs an ISO-8601 instant with a zone designator such as a trailing Z; a
        // date without a time, or a missing offset, throws DateTimeParseException.
        activity.setOccurredAt(payload.getOccurredAt() != null
                ? Instant.parse(payload.getOccurredAt())
                : Instant.now());

        // Linking a business is optional, but when an id is given it must belong to this tenant
        // and not be deleted, or creation fails before anything is saved.
        if (payload.getBusinessId() != null) {
            Business business = businessRepository
                    .findByIdAndTenantIdAndIsDeletedFalse(payload.getBusinessId(), tenant.getId())
                    .orElseThrow(() -> new IllegalArgumentException("Business not found with ID: " + payload.getBusinessId()));
            activity.setBusiness(business);
        }

        activity.setIsDeleted(false);
        // createdAt and updatedAt come from two separate now() calls and may differ slightly;
        // updatedBy is left unset on creation.
        activity.setCreatedAt(Instant.now());
        activity.setCreatedBy(TenantContext.getCurrentUser());
        activity.setUpdatedAt(Instant.now());

        activity = factActivityRepository.save(activity);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Activity logged successfully");
        response.put("activityId", activity.getId());
        return response;
    }

    // ===== GET implementations =====

    private List<ActivityFeedItem> getActivityList(GetActivityListPayload payload) {
        ActivityableEntityType entityType =
                ActivityableEntityType.fromName(payload.getEntityType())
                        .orElseThrow(() -> new IllegalArgumentException(
                                "Invalid entity type: " + payload.getEntityType()));

        if (payload.getEntityId() == null) {
            throw new IllegalArgumentException("Entity ID is required");
        }

        // Tenant id comes from the context directly; the Tenant row loaded by the GET handler is
        // not passed in here.
        Integer tenantId = TenantContext.getCurrentTenant();
        String type = entityType.name();
        Long entityId = payload.getEntityId();

        List<ActivityFeedItem> feed = new ArrayList<>();

        // Manual activities are capped at the 500 with the latest occurredAt.
        factActivityRepository
                .findTop500ByTenantIdAndEntityTypeAndEntityIdAndIsDeletedFalseOrderByOccurredAtDesc(
                        tenantId, type, entityId)
                .forEach(a -> feed.add(new ActivityFeedItem(
                        a.getId(), "MANUAL", a.getActivityType(),
                        a.getSubject(), a.getBody(),
                        a.getOccurredAt(), a.getCreatedBy(), a.getCreatedAt())));

        // Mail is capped by a first page of 500 with no Sort in the PageRequest, so which 500 rows
        // come back for a busy entity depends on the repository query. A message with no sentAt
        // falls back to its createdAt for feed ordering, and createdBy is left null.
        factMailMessageRepository
                .findByTenantIdAndLinkedEntityTypeAndLinkedEntityIdAndIsDeletedFalse(
                        tenantId, type, entityId,
                        PageRequest.of(0, 500))
                .forEach(m -> feed.add(new ActivityFeedItem(
                        m.getId(), "EMAIL", "EMAIL",
                        m.getSubject(), m.getBodyText(),
                        m.getSentAt() != null ? m.getSentAt() : m.getCreatedAt(),
                        null, m.getCreatedAt())));

        // Concatenation turns a null contact name into the text "null" in the subject; the
        // activity type is always OTHER.
        factWhatsAppMessageRepository
                .findTop500ByTenantIdAndLinkedEntityTypeAndLinkedEntityIdAndIsDeletedFalseOrderByCreatedAtDesc(
                        tenantId, type, entityId)
                .forEach(w -> feed.add(new ActivityFeedItem(
                        w.getId(), "WHATSAPP", "OTHER",
                        "WhatsApp — " + w.getContactName(), w.getBodyText(),
                        w.getSentAt() != null ? w.getSentAt() : w.getCreatedAt(),
                        null, w.getCreatedAt())));

        // Meetings have no cap. The Fireflies summary is preferred over notes, and a meeting date
        // becomes 00:00 UTC of that day, so it sorts below same-day items with a later time.
        factMeetingRepository
                .findByTenantIdAndLinkedEntityTypeAndLinkedEntityIdAndIsDeletedFalse(
                        tenantId, type, entityId)
                .forEach(m -> feed.add(new ActivityFeedItem(
                        m.getId(), "MEETING", "MEETING",
                        m.getTitle(), m.getFirefliesSummary() != null ? m.getFirefliesSummary() : m.getNotes(),
                        m.getMeetingDate().atStartOfDay(ZoneOffset.UTC).toInstant(),
                        m.getCreatedBy(), m.getCreatedAt())));

        // For attachments, the filename becomes the subject, the MIME type becomes the body, and
        // createdAt serves as both timestamps.
        factAttachmentRepository
                .findByTenantIdAndEntityTypeAndEntityIdAndIsDeletedFalseOrderByCreatedAtDesc(
                        tenantId, type, entityId)
                .forEach(a -> feed.add(new ActivityFeedItem(
                        a.getId(), "ATTACHMENT", "OTHER",
                        a.getOriginalFilename(), a.getMimeType(),
                        a.getCreatedAt(), a.getCreatedBy(), a.getCreatedAt())));

        // A link with no label uses its URL as the subject, so the URL can appear twice in the
        // item.
        factLinkRepository
                .findByTenantIdAndEntityTypeAndEntityIdAndIsDeletedFalseOrderByCreatedAtDesc(
                        tenantId, type, entityId)
                .forEach(l -> feed.add(new ActivityFeedItem(
                        l.getId(), "LINK", "OTHER",
                        l.getLabel() != null ? l.getLabel() : l.getUrl(), l.getUrl(),
                        l.getCreatedAt(), l.getCreatedBy(), l.getCreatedAt())));

        // The merged feed can hold more than 500 items, because only some sources are capped.
        // List.sort is stable, so items with equal occurredAt keep source order: manual, email,
        // WhatsApp, meeting, attachment, link.
        feed.sort(Comparator.comparing(ActivityFeedItem::getOccurredAt).reversed());
        return feed;
    }

    // ===== PUT implementations =====

    private Map<String, Object> updateActivity(UpdateActivityPayload payload) {
        FactActivity activity = getActivityById(payload.getActivityId());
        // A null field means keep the current value, so this update can't clear a subject or body
        // to null.
        if (payload.getActivityType() != null) activity.setActivityType(payload.getActivityType());
        if (payload.getSubject() != null) activity.setSubject(payload.getSubject());
        if (payload.getBody() != null) activity.setBody(payload.getBody());
        // Uses the same ISO-8601 instant format as creation, and a malformed value fails before
        // anything is saved.
        if (payload.getOccurredAt() != null) activity.setOccurredAt(Instant.parse(payload.getOccurredAt()));
        activity.setUpdatedAt(Instant.now());
        activity.setUpdatedBy(TenantContext.getCurrentUser());
        factActivityRepository.save(activity);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Activity updated successfully");
        response.put("activityId", activity.getId());
        return response;
    }

    private Map<String, Object> softDeleteActivity(SoftDeleteActivityPayload payload) {
        FactActivity activity = getActivityById(payload.getActivityId());
        // After this, getActivityById no longer finds the row, so a second soft delete fails with
        // not found.
        activity.setIsDeleted(true);
        activity.setUpdatedAt(Instant.now());
        activity.setUpdatedBy(TenantContext.getCurrentUser());
        factActivityRepository.save(activity);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Activity soft deleted successfully");
        response.put("activityId", activity.getId());
        return response;
    }

    // ===== Helpers =====

    private FactActivity getActivityById(Long activityId) {
        // Rejecting a null id here gives a clear message instead of passing null into the
        // repository query.
        if (activityId == null) {
            throw new IllegalArgumentException("Activity ID is required");
        }
        Integer tenantId = TenantContext.getCurrentTenant();
        // An activity owned by another tenant is reported as not found, the same as one that
        // doesn't exist.
        return factActivityRepository.findByIdAndTenantIdAndIsDeletedFalse(activityId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Activity not found with ID: " + activityId));
    }

    private Tenant requireTenant() {
        // Only rows in the tenant table are checked, so this fails for any context tenant id that
        // has no stored Tenant.
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }
}
