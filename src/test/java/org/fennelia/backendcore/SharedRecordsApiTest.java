/*
 * Integration tests for labels, labels on records, activity feeds, links and notifications, all
 * sent over HTTP as several users. One setup, kept in static fields, builds two tenants: an admin,
 * a manager with a role and access to one of two businesses, a bystander manager with neither, and
 * an admin of the other tenant. Each test then creates its own data as those users. It checks that
 * the data stays inside the tenant and that results depend on the caller's role, business access
 * and target. The notification tests share one tenant with the notice-board test, so a helper
 * filters out the notice titles before it compares exact lists.
 */
package org.fennelia.backendcore;

import static org.assertj.core.api.Assertions.assertThat;

import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.Role;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.entity.UserBusinessAccess;
import org.fennelia.backendcore.model.enums.UserType;
import org.fennelia.backendcore.repository.BusinessRepository;
import org.fennelia.backendcore.repository.RoleRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.repository.UserBusinessAccessRepository;

import tools.jackson.databind.JsonNode;

/**
 * Labels, labels on records, activities with their feed, links and notifications, as users of
 * one tenant (an admin, a manager with a role and one business, a manager with neither) and an
 * admin of a second tenant.
 */
class SharedRecordsApiTest extends ApiTestBase {

    @Autowired
    private TenantRepository tenantRepository;
    @Autowired
    private BusinessRepository businessRepository;
    @Autowired
    private RoleRepository roleRepository;
    @Autowired
    private UserBusinessAccessRepository businessAccessRepository;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * These fields are static so that they outlive the per-test instance JUnit creates. The setup
     * fills them once and every later test reuses the same tokens and IDs.
     */
    private static String admin;
    private static String manager;
    private static String bystander;
    private static String otherAdmin;
    private static Integer tenantId;
    private static Integer managerId;
    private static Integer roleId;
    private static Integer shopId;
    private static Integer officeId;

    @BeforeEach
    void signIn() {
        // A non-null admin token means the setup has already run in this JVM, so it returns at
        // once and the tenants and users are not created twice.
        if (admin != null) {
            return;
        }
        // The nanosecond suffix goes into tenant names, the role name and every email. Each
        // setup's users and role therefore differ from those made by any other setup against the
        // same database.
        String run = Long.toString(System.nanoTime());
        Tenant tenant = tenant("Shared Tenant " + run);
        tenantId = tenant.getId();
        shopId = business(tenant, "Shop").getId();
        officeId = business(tenant, "Office").getId();
        Role role = new Role();
        role.setTenant(tenant);
        role.setRoleName("Sales " + run);
        role.setIsDeleted(false);
        roleId = roleRepository.save(role).getId();

        saveUser(tenant, "shared-admin-" + run + "@backendcore.local", "Shared-Pass-1", UserType.TENANT_ADMIN);
        User managerUser = saveUser(tenant, "shared-mgr-" + run + "@backendcore.local", "Shared-Pass-1", UserType.TENANT_MANAGER);
        // Saving again after setting the role stores the link. The notification test targets this
        // role's ID and expects only the manager to receive it.
        managerUser.setRole(role);
        managerId = userRepository.save(managerUser).getId();
        // This access row gives the manager the Shop business and nothing else. The Office
        // notification later must not reach the manager.
        UserBusinessAccess access = new UserBusinessAccess();
        access.setTenantId(tenantId);
        access.setUserId(managerId);
        access.setBusinessId(shopId);
        access.setIsDeleted(false);
        businessAccessRepository.save(access);
        // The bystander has no role and no business access, so only tenant-wide notifications
        // should reach this user.
        saveUser(tenant, "shared-by-" + run + "@backendcore.local", "Shared-Pass-1", UserType.TENANT_MANAGER);
        Tenant other = tenant("Shared Other " + run);
        // The second tenant has a single admin, who is used to prove that labels, links,
        // activities and notifications of the first tenant are invisible and cannot be changed
        // from outside.
        saveUser(other, "shared-other-" + run + "@backendcore.local", "Shared-Pass-1", UserType.TENANT_ADMIN);

        // The tokens are taken after all users, the role and the access row are saved. Each token
        // belongs to a user whose links already exist.
        admin = login("shared-admin-" + run + "@backendcore.local", "Shared-Pass-1");
        manager = login("shared-mgr-" + run + "@backendcore.local", "Shared-Pass-1");
        bystander = login("shared-by-" + run + "@backendcore.local", "Shared-Pass-1");
        otherAdmin = login("shared-other-" + run + "@backendcore.local", "Shared-Pass-1");
    }

    @Test
    void labelJobsAndAdminOnlyRenames() {
        // The name is sent with spaces around it, and the response resolves the business ID to its
        // name "Shop".
        Answer created = event("labels", "CREATE_LABEL", Map.of("createLabel", Map.of("name", " Hot ", "color", "#f00", "businessId", shopId)), admin);
        assertThat(created.status()).isEqualTo(200);
        assertThat(created.body().get("label").get("businessName").asString()).isEqualTo("Shop");
        long labelId = created.body().get("labelId").asLong();

        // A plain "Hot" from the manager clashes with the padded " Hot " made by the admin. The
        // conflict therefore holds after the spaces are removed, and it applies across users of
        // one tenant.
        Answer duplicate = event("labels", "CREATE_LABEL", Map.of("createLabel", Map.of("name", "Hot")), manager);
        assertThat(duplicate.status()).isEqualTo(409);
        // A label with a colour but no name is rejected with 400.
        assertThat(event("labels", "CREATE_LABEL", Map.of("createLabel", Map.of("color", "#000")), admin).status()).isEqualTo(400);
        // The same name is free in another tenant.
        assertThat(event("labels", "CREATE_LABEL", Map.of("createLabel", Map.of("name", "Hot")), otherAdmin).status()).isEqualTo(200);

        // Renaming is refused to the manager even though the manager was allowed to try creating a
        // label.
        Answer refused = put("labels", "UPDATE_LABEL", Map.of("updateLabel", Map.of("labelId", labelId, "name", "Warm")), manager);
        assertThat(refused.status()).isEqualTo(403);
        event("labels", "CREATE_LABEL", Map.of("createLabel", Map.of("name", "Cold")), admin);
        // Renaming to a name another label of the tenant already has gives the same 409 as
        // creating one.
        Answer clash = put("labels", "UPDATE_LABEL", Map.of("updateLabel", Map.of("labelId", labelId, "name", "Cold")), admin);
        assertThat(clash.status()).isEqualTo(409);
        assertThat(put("labels", "UPDATE_LABEL", Map.of("updateLabel", Map.of("labelId", labelId, "name", "Warm")), admin).status())
                .isEqualTo(200);

        // The search term matches part of "Warm", so the filter is a substring match, and the
        // renamed label is listed under its new name.
        Answer list = get("/api/labels/event/label-list?search=arm", admin);
        assertThat(list.body().get("content").findValuesAsString("name")).containsExactly("Warm");
        // The other tenant's lookup holds only its own "Hot", none of the first tenant's labels.
        assertThat(get("/api/labels/lookups/all", otherAdmin).body().findValuesAsString("name")).containsExactly("Hot");

        // After the soft delete the lookup no longer lists "Warm" and keeps "Cold".
        assertThat(put("labels", "SOFT_DELETE_LABEL", Map.of("softDeleteLabel", Map.of("labelId", labelId)), admin).status()).isEqualTo(200);
        assertThat(get("/api/labels/lookups/all", admin).body().findValuesAsString("name")).containsExactly("Cold");
    }

    @Test
    void entityLabelsReplaceTheSetAndStayInTheTenant() {
        long vip = label(admin, "VIP");
        long late = label(admin, "Late payer");
        long foreign = label(otherAdmin, "Foreign");

        // The lowercase entity type comes back as "LEAD", and labelCount counts the IDs sent, two
        // here.
        Answer set = put("entity-labels", "SET_ENTITY_LABELS", Map.of("setEntityLabels",
                Map.of("entityType", "lead", "entityId", 41, "labelIds", List.of(vip, late))), admin);
        assertThat(set.body().get("entityType").asString()).isEqualTo("LEAD");
        assertThat(set.body().get("labelCount").asInt()).isEqualTo(2);
        // A second lead gets one label, so the map request below has more than one entity key to
        // return.
        put("entity-labels", "SET_ENTITY_LABELS", Map.of("setEntityLabels", Map.of("entityType", "LEAD", "entityId", 42, "labelIds", List.of(vip))), admin);

        Answer onLead = get("/api/entity-labels/entity-labels?entityType=LEAD&entityId=41", admin);
        assertThat(onLead.body().findValuesAsString("name")).containsExactlyInAnyOrder("VIP", "Late payer");
        Answer map = get("/api/entity-labels/entity-label-map?entityType=LEAD", admin);
        // The map is keyed by entity ID as a string, so lead 42 is found under "42" and holds only
        // VIP.
        assertThat(map.body().get("42").findValuesAsString("name")).containsExactly("VIP");

        // Setting lead 41 to just the late-payer label drops VIP. The call replaces the whole set
        // rather than adding to it.
        put("entity-labels", "SET_ENTITY_LABELS", Map.of("setEntityLabels", Map.of("entityType", "LEAD", "entityId", 41, "labelIds", List.of(late))), admin);
        assertThat(get("/api/entity-labels/entity-labels?entityType=LEAD&entityId=41", admin).body().findValuesAsString("name"))
                .containsExactly("Late payer");

        // Another tenant's label is not found, and the lead keeps its labels.
        Answer stolen = put("entity-labels", "SET_ENTITY_LABELS", Map.of("setEntityLabels",
                Map.of("entityType", "LEAD", "entityId", 41, "labelIds", List.of(late, foreign))), admin);
        // One foreign label ID makes the whole call fail with a not-found message. The next check
        // confirms that nothing from the list, not even the valid label, was applied.
        assertThat(stolen.body().get("message").asString()).isEqualTo("Label not found with ID: " + foreign);
        assertThat(get("/api/entity-labels/entity-labels?entityType=LEAD&entityId=41", admin).body().findValuesAsString("name"))
                .containsExactly("Late payer");
        // The other tenant's admin asks for the same entity ID and gets an empty list, because
        // labels are looked up within the caller's tenant.
        assertThat(get("/api/entity-labels/entity-labels?entityType=LEAD&entityId=41", otherAdmin).body()).isEmpty();
        // An entity type outside the known set is rejected with 400, not treated as an empty
        // result.
        assertThat(get("/api/entity-labels/entity-labels?entityType=PLANET&entityId=41", admin).status()).isEqualTo(400);
    }

    @Test
    void activityJobsAndFeedMergesSourcesNewestFirst() {
        // The entity type is sent in lowercase, and the feed query below uses "DEAL", so the type
        // is matched after upper-casing.
        Answer created = event("activities", "CREATE_ACTIVITY", Map.of("createActivity", Map.of("entityType", "deal", "entityId", 7,
                "activityType", "CALL", "subject", "Intro call", "occurredAt", "2026-01-02T10:00:00Z")), admin);
        assertThat(created.status()).isEqualTo(200);
        long activityId = created.body().get("activityId").asLong();
        // Leaving out the activity type gives a validation message rather than a stored activity.
        assertThat(event("activities", "CREATE_ACTIVITY", Map.of("createActivity", Map.of("entityType", "DEAL", "entityId", 7)), admin)
                .body().get("message").asString()).isEqualTo("Activity type is required");

        // Mail and meeting rows have no endpoint in this test, so they are inserted straight into
        // their tables with is_deleted 0. They are tied to the same deal by linked entity type and
        // ID, which lets the feed merge them.
        jdbc.update("INSERT INTO fact_mail_message (tenant_id, subject, body_text, sent_at, linked_entity_type, linked_entity_id, is_deleted, created_at)"
                + " VALUES (?, 'Proposal', 'See attached', '2026-01-03 09:00:00', 'DEAL', 7, 0, NOW())", tenantId);
        jdbc.update("INSERT INTO fact_meeting (tenant_id, title, notes, meeting_date, linked_entity_type, linked_entity_id, is_deleted, created_at)"
                + " VALUES (?, 'Kick-off', 'Agenda', '2026-01-01', 'DEAL', 7, 0, NOW())", tenantId);
        // The URL is padded with spaces. The feed later shows it trimmed as the link's subject.
        assertThat(call("POST", "/api/links", Map.of("entityType", "DEAL", "entityId", 7, "url", " https://example.com/spec "), admin).status())
                .isEqualTo(201);

        assertThat(put("activities", "UPDATE_ACTIVITY", Map.of("updateActivity", Map.of("activityId", activityId, "subject", "Discovery call")),
                admin).status()).isEqualTo(200);
        JsonNode feed = get("/api/activities/event/activity-list?entityType=DEAL&entityId=7", admin).body();
        // The order is newest first. The link, created during the run, comes before the mail; then
        // comes the manual call a day older than the mail, and the meeting a day older again.
        assertThat(feed.findValuesAsString("source")).containsExactly("LINK", "EMAIL", "MANUAL", "MEETING");
        assertThat(feed.findValuesAsString("subject")).containsExactly("https://example.com/spec", "Proposal", "Discovery call", "Kick-off");
        // The other tenant sees an empty feed for the same deal ID.
        assertThat(get("/api/activities/event/activity-list?entityType=DEAL&entityId=7", otherAdmin).body()).isEmpty();

        assertThat(put("activities", "SOFT_DELETE_ACTIVITY", Map.of("softDeleteActivity", Map.of("activityId", activityId)), admin).status())
                .isEqualTo(200);
        // Soft-deleting the manual activity removes it from the feed, while the mail, meeting and
        // link entries are left in place.
        assertThat(get("/api/activities/event/activity-list?entityType=DEAL&entityId=7", admin).body().findValuesAsString("source"))
                .doesNotContain("MANUAL");
    }

    @Test
    void linkJobs() {
        // A lowercase entity type is accepted and returned upper-cased in the 201 response.
        Answer created = call("POST", "/api/links", Map.of("entityType", "contact", "entityId", 9, "url", "https://example.com", "label", "Site"), admin);
        assertThat(created.status()).isEqualTo(201);
        long linkId = created.body().get("id").asLong();
        assertThat(created.body().get("entityType").asString()).isEqualTo("CONTACT");
        // An unknown entity type and a URL of only a space are both rejected with 400 before
        // anything is stored.
        assertThat(call("POST", "/api/links", Map.of("entityType", "PLANET", "entityId", 9, "url", "https://x"), admin).status()).isEqualTo(400);
        assertThat(call("POST", "/api/links", Map.of("entityType", "CONTACT", "entityId", 9, "url", " "), admin).status()).isEqualTo(400);

        assertThat(get("/api/links?entityType=CONTACT&entityId=9", admin).body().findValuesAsString("label")).containsExactly("Site");
        assertThat(get("/api/links?entityType=CONTACT&entityId=9", otherAdmin).body()).isEmpty();
        // The other tenant's delete gives 400, and the admin's delete after it still succeeds with
        // 204, so the failed call left the link in place.
        assertThat(call("DELETE", "/api/links/" + linkId, null, otherAdmin).status()).isEqualTo(400);
        assertThat(call("DELETE", "/api/links/" + linkId, null, admin).status()).isEqualTo(204);
        assertThat(get("/api/links?entityType=CONTACT&entityId=9", admin).body()).isEmpty();
    }

    @Test
    void notificationsReachOnlyTheirTargetsAndReadMarksArePerUser() {
        // Five notifications cover each target type: tenant-wide, one user, one role, and each of
        // the two businesses. They are created in this order, and the lists below are newest
        // first.
        long everyone = notification("Everyone", "BROADCAST", Map.of("targetType", "tenant"));
        long direct = notification("Direct", "SYSTEM", Map.of("targetType", "USER", "targetId", managerId));
        long byRole = notification("By role", "BROADCAST", Map.of("targetType", "ROLE", "targetId", roleId));
        long byShop = notification("Shop news", "BROADCAST", Map.of("targetType", "BUSINESS", "targetId", shopId));
        long byOffice = notification("Office news", "BROADCAST", Map.of("targetType", "BUSINESS", "targetId", officeId));

        // The manager gets the tenant-wide notification, the direct one, the role one and Shop,
        // but not Office, because the manager's access covers Shop only.
        assertThat(titles(manager)).containsExactly("Shop news", "By role", "Direct", "Everyone");
        // The bystander has no role, no business and no direct target, so only the tenant-wide
        // notification arrives.
        assertThat(titles(bystander)).containsExactly("Everyone");
        // The tenant admin receives both business notifications without an access row, but not the
        // user or role ones aimed at others.
        assertThat(titles(admin)).containsExactly("Office news", "Shop news", "Everyone");
        // The other tenant's admin receives none of them, although one target is the whole tenant.
        assertThat(titles(otherAdmin)).isEmpty();

        Answer refused = event("notifications", "CREATE_NOTIFICATION", Map.of("createNotification",
                Map.of("title", "Nope", "targets", List.of(Map.of("targetType", "TENANT")))), manager);
        // The manager may not create notifications, even one aimed at the whole tenant.
        assertThat(refused.status()).isEqualTo(403);
        Answer noTarget = event("notifications", "CREATE_NOTIFICATION", Map.of("createNotification", Map.of("title", "Lonely", "targets", List.of())), admin);
        assertThat(noTarget.body().get("message").asString()).isEqualTo("At least one target is required");
        Answer noId = event("notifications", "CREATE_NOTIFICATION", Map.of("createNotification",
                Map.of("title", "Half", "targets", List.of(Map.of("targetType", "USER")))), admin);
        // USER targets need a targetId. The validation message names the target type.
        assertThat(noId.body().get("message").asString()).isEqualTo("USER target requires a targetId");

        assertThat(put("notifications", "MARK_NOTIFICATION_READ", Map.of("markNotificationRead", Map.of("notificationId", direct)), manager).status())
                .isEqualTo(200);
        // Only the direct notification is marked read. The tenant-wide one stays unread for the
        // manager.
        assertThat(readById(manager)).containsEntry(direct, true).containsEntry(everyone, false);
        assertThat(put("notifications", "MARK_ALL_NOTIFICATIONS_READ", Map.of(), bystander).status()).isEqualTo(200);
        assertThat(readById(bystander)).containsEntry(everyone, true);
        // The bystander's mark-all did not touch the manager, so read marks are kept per user and
        // not per notification.
        assertThat(readById(manager)).containsEntry(everyone, false).containsEntry(byRole, false).containsEntry(byShop, false);

        // Deleting from another tenant fails with 400.
        assertThat(put("notifications", "SOFT_DELETE_NOTIFICATION", Map.of("softDeleteNotification", Map.of("notificationId", byOffice)), otherAdmin)
                .status()).isEqualTo(400);
        assertThat(put("notifications", "SOFT_DELETE_NOTIFICATION", Map.of("softDeleteNotification", Map.of("notificationId", everyone)), admin)
                .status()).isEqualTo(200);
        // The admin's soft delete of the tenant-wide notification empties the bystander's list,
        // whose only entry it was.
        assertThat(titles(bystander)).isEmpty();
    }


    @Test
    void noticeBoardShowsPinnedNoticesUntilUnpinnedOrExpired() {
        // A mutable copy of the immutable map is made so that the title and pinnedUntil can be
        // changed for the second notice.
        Map<String, Object> pinned = new HashMap<>(Map.of("title", "Board notice", "category", "notice", "isPinned", true,
                "targets", List.of(Map.of("targetType", "TENANT"))));
        long notice = event("notifications", "CREATE_NOTIFICATION", Map.of("createNotification", pinned), admin).body().get("notificationId").asLong();
        // The second notice reuses the first one's fields but gets a pin end in the past, so the
        // board should drop it.
        pinned.put("title", "Expired notice");
        pinned.put("pinnedUntil", "2020-01-01T00:00:00Z");
        event("notifications", "CREATE_NOTIFICATION", Map.of("createNotification", pinned), admin);
        // Pinning a broadcast is dropped.
        event("notifications", "CREATE_NOTIFICATION", Map.of("createNotification", Map.of("title", "Pinned broadcast", "isPinned", true,
                "targets", List.of(Map.of("targetType", "TENANT")))), admin);

        // The board lists only the pinned notice that has not expired. The expired notice and the
        // pinned broadcast are missing.
        assertThat(get("/api/notifications/event/notice-board-list", bystander).body().findValuesAsString("title")).containsExactly("Board notice");
        // The bystander received the notice but cannot unpin it; the admin can.
        assertThat(put("notifications", "UNPIN_NOTIFICATION", Map.of("unpinNotification", Map.of("notificationId", notice)), bystander).status())
                .isEqualTo(403);
        assertThat(put("notifications", "UNPIN_NOTIFICATION", Map.of("unpinNotification", Map.of("notificationId", notice)), admin).status())
                .isEqualTo(200);
        assertThat(get("/api/notifications/event/notice-board-list", bystander).body()).isEmpty();
        // Unpinning removes the notice from the board but not from the bystander's notification
        // list.
        assertThat(get("/api/notifications/event/notification-list", bystander).body().findValuesAsString("title")).contains("Board notice");
    }

    /** The titles of the notification list, without the notice-board test's notices. */
    private List<String> titles(String token) {
        // The filter drops the "Board notice", "Expired notice" and "Pinned broadcast" titles. The
        // exact-order checks in the targeting test then hold whichever test runs first.
        return get("/api/notifications/event/notification-list", token).body().findValuesAsString("title").stream()
                .filter(title -> !title.contains("notice") && !title.startsWith("Pinned")).toList();
    }

    /**
     * The result maps each listed notification ID to its isRead flag as the caller sees it, so
     * read marks can be compared between users.
     */
    private Map<Long, Boolean> readById(String token) {
        Map<Long, Boolean> read = new HashMap<>();
        get("/api/notifications/event/notification-list", token).body().forEach(n -> read.put(n.get("id").asLong(), n.get("isRead").asBoolean()));
        return read;
    }

    /**
     * Each notification is created by the tenant admin with one target. The helper asserts 200
     * before returning the new ID.
     */
    private long notification(String title, String category, Map<String, ?> target) {
        Answer created = event("notifications", "CREATE_NOTIFICATION", Map.of("createNotification",
                Map.of("title", title, "category", category, "targets", List.of(target))), admin);
        assertThat(created.status()).isEqualTo(200);
        return created.body().get("notificationId").asLong();
    }

    /**
     * The returned ID is read without a status check, so a failed create shows up later as a
     * missing or zero label ID.
     */
    private long label(String token, String name) {
        return event("labels", "CREATE_LABEL", Map.of("createLabel", Map.of("name", name)), token).body().get("labelId").asLong();
    }

    /**
     * The saved tenant is returned, so the caller gets the ID the repository assigned.
     */
    private Tenant tenant(String name) {
        Tenant tenant = new Tenant();
        tenant.setBusinessName(name);
        tenant.setStatus("Active");
        tenant.setIsDeleted(false);
        tenant.setCreatedAt(Instant.now());
        return tenantRepository.save(tenant);
    }

    /**
     * Businesses are saved through the repository, not the API, and start out not deleted.
     */
    private Business business(Tenant tenant, String name) {
        Business business = new Business();
        business.setTenant(tenant);
        business.setName(name);
        business.setIsDeleted(false);
        return businessRepository.save(business);
    }
}
