/*
 * Serves the notification webhook: the three public handlers check the event name with
 * WebhookHeaders, map the JSON body onto a payload class where one is needed, and pass it to a
 * private handler. Creating a notification saves one FactNotification row and then one
 * FactNotificationTarget row per requested target. Listing loads up to 200 of the tenant's newest
 * rows, fetches their targets and the caller's read receipts in two batch queries, and keeps rows
 * where any target matches the caller. Tenant and user ids come from TenantContext, which must be
 * set before any handler runs. The class is @Transactional, so if a step throws an unchecked
 * exception, the writes made earlier in that call are rolled back.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.common.exception.UnauthorizedPlatformAccessException;
import org.fennelia.backendcore.dto.notification.NotificationDto;
import org.fennelia.backendcore.dto.notification.payload.CreateNotificationPayload;
import org.fennelia.backendcore.dto.notification.payload.MarkNotificationReadPayload;
import org.fennelia.backendcore.dto.notification.payload.NotificationTargetPayload;
import org.fennelia.backendcore.dto.notification.payload.SoftDeleteNotificationPayload;
import org.fennelia.backendcore.dto.notification.payload.UnpinNotificationPayload;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.FactNotification;
import org.fennelia.backendcore.entity.FactNotificationRead;
import org.fennelia.backendcore.entity.FactNotificationTarget;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.entity.UserBusinessAccess;
import org.fennelia.backendcore.model.enums.UserType;
import org.fennelia.backendcore.repository.BusinessRepository;
import org.fennelia.backendcore.repository.FactNotificationReadRepository;
import org.fennelia.backendcore.repository.FactNotificationRepository;
import org.fennelia.backendcore.repository.FactNotificationTargetRepository;
import org.fennelia.backendcore.repository.UserBusinessAccessRepository;
import org.fennelia.backendcore.repository.UserRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

@Service
@Transactional
public class NotificationService {

    /**
     * A TENANT target reaches everyone in the tenant and is stored without an id. BUSINESS, ROLE
     * and USER targets must carry a targetId, which isVisible compares with the caller's
     * businesses, role or user id.
     */
    private static final Set<String> VALID_TARGET_TYPES = Set.of("TENANT", "BUSINESS", "ROLE", "USER");
    /**
     * Every notification has one of these categories. Only NOTICE can end up pinned, because
     * createNotification forces isPinned to false for the other two.
     */
    private static final Set<String> VALID_CATEGORIES = Set.of("SYSTEM", "BROADCAST", "NOTICE");

    private final FactNotificationRepository notificationRepository;
    private final FactNotificationTargetRepository targetRepository;
    private final FactNotificationReadRepository readRepository;
    private final UserRepository userRepository;
    private final BusinessRepository businessRepository;
    private final UserBusinessAccessRepository businessAccessRepository;
    private final WebhookPayloadMapper payloadMapper;

    public NotificationService(FactNotificationRepository notificationRepository,
                               FactNotificationTargetRepository targetRepository,
                               FactNotificationReadRepository readRepository,
                               UserRepository userRepository,
                               BusinessRepository businessRepository,
                               UserBusinessAccessRepository businessAccessRepository,
                               WebhookPayloadMapper payloadMapper) {
        this.notificationRepository = notificationRepository;
        this.targetRepository = targetRepository;
        this.readRepository = readRepository;
        this.userRepository = userRepository;
        this.businessRepository = businessRepository;
        this.businessAccessRepository = businessAccessRepository;
        this.payloadMapper = payloadMapper;
    }

    /**
     * Only CREATE_NOTIFICATION is routed here. Any other normalised name throws
     * IllegalArgumentException.
     */
    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "CREATE_NOTIFICATION" -> createNotification(payloadMapper.map(body, CreateNotificationPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * The body is not read. Both lists are worked out from the caller in TenantContext, and the
     * notice board differs only by taking pinned rows.
     */
    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "GET_NOTIFICATION_LIST" -> getVisibleNotifications(false);
            case "GET_NOTICE_BOARD_LIST" -> getVisibleNotifications(true);
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Mark-all and unpin or delete follow different rules: marking read needs only an
     * authenticated caller, while unpin and soft delete first check that the caller is an admin.
     */
    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "MARK_NOTIFICATION_READ" -> markRead(payloadMapper.map(body, MarkNotificationReadPayload.class));
            case "MARK_ALL_NOTIFICATIONS_READ" -> markAllRead();
            case "UNPIN_NOTIFICATION" -> unpin(payloadMapper.map(body, UnpinNotificationPayload.class));
            case "SOFT_DELETE_NOTIFICATION" -> softDelete(payloadMapper.map(body, SoftDeleteNotificationPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    private Map<String, Object> createNotification(CreateNotificationPayload payload) {
        // The role check runs before the payload is validated, so a non-admin gets the
        // authorisation error even when the payload is also invalid.
        requireAtLeastTenantAdmin();

        if (payload.getTitle() == null || payload.getTitle().isBlank()) {
            throw new IllegalArgumentException("Title is required");
        }
        // A missing category becomes BROADCAST, and the value is upper-cased before the check, so
        // "notice" is accepted as NOTICE.
        String category = payload.getCategory() != null ? payload.getCategory().toUpperCase() : "BROADCAST";
        if (!VALID_CATEGORIES.contains(category)) {
            throw new IllegalArgumentException("Invalid category: " + payload.getCategory());
        }
        if (payload.getTargets() == null || payload.getTargets().isEmpty()) {
            throw new IllegalArgumentException("At least one target is required");
        }

        Integer tenantId = TenantContext.getCurrentTenant();
        FactNotification notification = new FactNotification();
        notification.setTenantId(tenantId);
        notification.setBusinessId(payload.getBusinessId());
        notification.setCategory(category);
        notification.setTitle(payload.getTitle().trim());
        notification.setBody(payload.getBody());
        notification.setLinkUrl(payload.getLinkUrl());
        // Pinning needs both conditions: a BROADCAST sent with isPinned=true is stored unpinned.
        // pinnedUntil below is stored whatever the category.
        notification.setIsPinned("NOTICE".equals(category) && Boolean.TRUE.equals(payload.getIsPinned()));
        // Instant.parse takes an ISO-8601 instant ending in Z. Malformed text throws
        // DateTimeParseException, and no row is written.
        notification.setPinnedUntil(payload.getPinnedUntil() != null && !payload.getPinnedUntil().isBlank()
                ? Instant.parse(payload.getPinnedUntil()) : null);
        notification.setIsDeleted(false);
        notification.setCreatedAt(Instant.now());
        notification.setCreatedBy(TenantContext.getCurrentUser());
        // Saving first gives the notification its generated id, which each target row below needs.
        notification = notificationRepository.save(notification);

        // Targets are checked one by one after the notification is saved. A bad entry anywhere in
        // the list throws and rolls back the notification and any targets already saved. Duplicate
        // targets are not merged.
        for (NotificationTargetPayload targetPayload : payload.getTargets()) {
            String targetType = targetPayload.getTargetType() != null
                    ? targetPayload.getTargetType().toUpperCase() : null;
            if (!VALID_TARGET_TYPES.contains(targetType)) {
                throw new IllegalArgumentException("Invalid target type: " + targetPayload.getTargetType());
            }
            if (!"TENANT".equals(targetType) && targetPayload.getTargetId() == null) {
                throw new IllegalArgumentException(targetType + " target requires a targetId");
            }

            FactNotificationTarget target = new FactNotificationTarget();
            target.setNotificationId(notification.getId());
            target.setTargetType(targetType);
            // Any targetId sent with a TENANT target is dropped, so isVisible never depends on it.
            target.setTargetId("TENANT".equals(targetType) ? null : targetPayload.getTargetId());
            targetRepository.save(target);
        }

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Notification created successfully");
        response.put("notificationId", notification.getId());
        return response;
    }

    /**
     * Builds the caller's notification list. pinnedOnly=true serves the notice board. Each DTO's
     * isRead flag comes from the caller's read receipts.
     */
    private List<NotificationDto> getVisibleNotifications(boolean pinnedOnly) {
        Integer tenantId = TenantContext.getCurrentTenant();
        Integer userId = TenantContext.getCurrentUser();
        User caller = userRepository.findByIdAndTenantIdAndIsDeletedFalse(userId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Authenticated user not found"));

        // Admins get every live business in the tenant, and other users only their granted
        // businesses. This set is what BUSINESS targets are matched against.
        Set<Integer> accessibleBusinessIds = resolveAccessibleBusinessIds(caller, tenantId);
        Integer roleId = caller.getRole() != null ? caller.getRole().getId() : null;

        // The 200-row cap is applied before the target and expiry filters, so the result can hold
        // fewer than 200 rows even when older visible notifications exist.
        List<FactNotification> candidates = pinnedOnly
                ? notificationRepository.findTop200ByTenantIdAndIsPinnedTrueAndIsDeletedFalseOrderByCreatedAtDesc(tenantId)
                : notificationRepository.findTop200ByTenantIdAndIsDeletedFalseOrderByCreatedAtDesc(tenantId);

        // Honour pinned_until expiry for the notice-board variant.
        if (pinnedOnly) {
            // A null pinnedUntil means pinned with no end. A pinnedUntil equal to now or earlier
            // removes the row from the board.
            Instant now = Instant.now();
            candidates = candidates.stream()
                    .filter(n -> n.getPinnedUntil() == null || n.getPinnedUntil().isAfter(now))
                    .toList();
        }
        // Returning early skips the two batch queries below when there is nothing to look up.
        if (candidates.isEmpty()) {
            return List.of();
        }

        // Two queries cover the whole candidate list instead of two queries per notification.
        List<Long> notificationIds = candidates.stream().map(FactNotification::getId).toList();
        Map<Long, List<FactNotificationTarget>> targetsByNotification = targetRepository
                .findByNotificationIdIn(notificationIds).stream()
                .collect(Collectors.groupingBy(FactNotificationTarget::getNotificationId));
        Set<Long> readIds = readRepository.findByUserIdAndNotificationIdIn(userId, notificationIds).stream()
                .map(FactNotificationRead::getNotificationId)
                .collect(Collectors.toSet());

        List<NotificationDto> result = new ArrayList<>();
        for (FactNotification n : candidates) {
            // A notification with no target rows matches no one and is left out.
            List<FactNotificationTarget> targets = targetsByNotification.getOrDefault(n.getId(), List.of());
            boolean visible = targets.stream().anyMatch(
                    t -> isVisible(t, userId, roleId, accessibleBusinessIds));
            if (!visible) {
                continue;
            }
            result.add(new NotificationDto(
                    n.getId(), n.getCategory(), n.getTitle(), n.getBody(), n.getLinkUrl(),
                    n.getIsPinned(), n.getPinnedUntil(), readIds.contains(n.getId()), n.getCreatedAt()));
        }
        return result;
    }

    /**
     * Returns whether a single target row reaches the caller. targetId is a Long and is cut down
     * with intValue. For example, a ROLE target with id 7 matches a caller whose role id is 7, and
     * a BUSINESS target with id 12 matches only if 12 is in the accessible set.
     */
    private boolean isVisible(FactNotificationTarget target, Integer userId, Integer roleId,
                              Set<Integer> accessibleBusinessIds) {
        return switch (target.getTargetType()) {
            case "TENANT" -> true;
            case "BUSINESS" -> target.getTargetId() != null && accessibleBusinessIds.contains(target.getTargetId().intValue());
            case "ROLE" -> roleId != null && target.getTargetId() != null && target.getTargetId().intValue() == roleId;
            case "USER" -> target.getTargetId() != null && target.getTargetId().intValue() == userId;
            default -> false;
        };
    }

    /**
     * TENANT_ADMIN/SUPER_ADMIN see every business in the tenant; other users see only
     * the businesses they have been granted access to.
     */
    private Set<Integer> resolveAccessibleBusinessIds(User caller, Integer tenantId) {
        boolean unrestricted = caller.getUserType() == UserType.SUPER_ADMIN
                || caller.getUserType() == UserType.TENANT_ADMIN;
        if (unrestricted) {
            return businessRepository.findByTenantIdAndIsDeletedFalse(tenantId).stream()
                    .map(Business::getId)
                    .collect(Collectors.toSet());
        }
        // A user with no live access grants gets an empty set, so BUSINESS targets never match
        // that user.
        return businessAccessRepository.findByUserIdAndIsDeletedFalse(caller.getId()).stream()
                .map(UserBusinessAccess::getBusinessId)
                .collect(Collectors.toSet());
    }

    /**
     * Marking read is idempotent: when a receipt for this user and notification already exists,
     * nothing is written and the same message is returned.
     */
    private Map<String, Object> markRead(MarkNotificationReadPayload payload) {
        if (payload.getNotificationId() == null) {
            throw new IllegalArgumentException("notificationId is required");
        }
        Integer userId = TenantContext.getCurrentUser();
        if (readRepository.findByNotificationIdAndUserId(payload.getNotificationId(), userId).isEmpty()) {
            FactNotificationRead read = new FactNotificationRead();
            read.setNotificationId(payload.getNotificationId());
            read.setUserId(userId);
            read.setReadAt(Instant.now());
            readRepository.save(read);
        }
        return Map.of("message", "Notification marked as read");
    }

    /**
     * Marks read only what getVisibleNotifications returns, which is the visible part of the 200
     * newest rows. Older visible notifications keep their unread state.
     */
    private Map<String, Object> markAllRead() {
        Integer userId = TenantContext.getCurrentUser();
        List<NotificationDto> visible = getVisibleNotifications(false);
        for (NotificationDto n : visible) {
            // The isRead flag already filters out read rows. The repository lookup checks again
            // for an existing receipt before saving, so no second row is written for one user and
            // notification.
            if (!Boolean.TRUE.equals(n.getIsRead())
                    && readRepository.findByNotificationIdAndUserId(n.getId(), userId).isEmpty()) {
                FactNotificationRead read = new FactNotificationRead();
                read.setNotificationId(n.getId());
                read.setUserId(userId);
                read.setReadAt(Instant.now());
                readRepository.save(read);
            }
        }
        return Map.of("message", "All notifications marked as read");
    }

    /**
     * Only the flag is cleared and pinnedUntil is left as it was. The notice-board query then
     * drops the row because it selects only pinned rows.
     */
    private Map<String, Object> unpin(UnpinNotificationPayload payload) {
        requireAtLeastTenantAdmin();
        FactNotification notification = getById(payload.getNotificationId());
        notification.setIsPinned(false);
        notificationRepository.save(notification);
        return Map.of("message", "Notice unpinned", "notificationId", notification.getId());
    }

    /**
     * Nothing is removed. Every list and lookup here filters on isDeleted false, so a second
     * delete of the same id fails in getById with "not found".
     */
    private Map<String, Object> softDelete(SoftDeleteNotificationPayload payload) {
        requireAtLeastTenantAdmin();
        FactNotification notification = getById(payload.getNotificationId());
        notification.setIsDeleted(true);
        notificationRepository.save(notification);
        return Map.of("message", "Notification deleted", "notificationId", notification.getId());
    }

    /**
     * The lookup is limited to the current tenant and to rows that are not deleted, so an id from
     * another tenant is reported as not found.
     */
    private FactNotification getById(Long id) {
        if (id == null) {
            throw new IllegalArgumentException("notificationId is required");
        }
        return notificationRepository.findByIdAndTenantIdAndIsDeletedFalse(id, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Notification not found with ID: " + id));
    }

    /**
     * Throws IllegalArgumentException when the caller's user row is missing or deleted, and
     * UnauthorizedPlatformAccessException when the caller is neither TENANT_ADMIN nor SUPER_ADMIN.
     */
    private void requireAtLeastTenantAdmin() {
        Integer userId = TenantContext.getCurrentUser();
        User caller = userRepository.findByIdAndTenantIdAndIsDeletedFalse(userId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Authenticated user not found"));
        if (caller.getUserType() != UserType.TENANT_ADMIN && caller.getUserType() != UserType.SUPER_ADMIN) {
            throw new UnauthorizedPlatformAccessException("Only tenant admin or above can perform this operation");
        }
    }
}
