/*
 * Integration tests that drive the platform administration API through the request helpers of
 * ApiTestBase and check status codes, response bodies and, once, a database table. Each test signs
 * in as the seeded super admin, provisions fresh tenants with createTenant, signs in as their
 * admins, and adds managers with createManager, so a tenant must exist before its admin's login
 * and an admin token before any manager. The run suffix keeps business names and emails distinct
 * from rows left by earlier runs in the same database. Refusals show up as 400 for rule breaches
 * and cross-tenant access, and as 403 for role or module limits.
 */
package org.fennelia.backendcore;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import tools.jackson.databind.JsonNode;

/**
 * Platform administration: users, roles, tenants, module access, plans, businesses, business types,
 * app settings and system logs.
 */
class PlatformApiTest extends ApiTestBase {

    /**
     * Shared by every tenant admin and manager these tests create, so any of them can be signed in
     * right after creation.
     */
    private static final String PASSWORD = "Tenant-Pass1";
    /**
     * A base-36 rendering of System.nanoTime(), taken when the test instance is built and appended
     * to names and emails so repeated runs don't hit the uniqueness rules the tests assert; for
     * example, a nanoTime of 1000000 gives "lfls".
     */
    private final String run = Long.toString(System.nanoTime(), 36);
    /**
     * Used only to read dim_deal_template directly, checking a provisioning side effect that the
     * API responses below are not checked for.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Signs in again on each call with the seeded super admin credentials from the base class and
     * returns the token.
     */
    private String superToken() {
        return login(ADMIN_EMAIL, ADMIN_PASSWORD);
    }

    /** Provisions a tenant on the plan through CREATE_TENANT; answers its id, its admin signs in with PASSWORD. */
    private int createTenant(String token, String name, String plan) {
        // The payload wraps its fields under a key named after the event in camel case, the same
        // shape every event below uses. The tenant's own email and its admin's email both come
        // from the name, and the admin gets PASSWORD, so callers can sign in as that admin with
        // adminEmail(name).
        Answer created = event("tenants", "CREATE_TENANT", Map.of("createTenant", Map.of(
                "businessName", name, "email", name + "@tenant.test", "subscriptionPlan", plan,
                "departments", List.of("Sales", "Support"),
                "admin", Map.of("name", Map.of("firstName", "Ada", "lastName", name),
                        "email", adminEmail(name), "password", PASSWORD))), token);
        // The response body is the assertion's description, so a failure shows the server's
        // message rather than only the status.
        assertThat(created.status()).as(String.valueOf(created.body())).isEqualTo(200);
        return created.body().get("tenantId").asInt();
    }

    /**
     * For tenant "usr-a-lfls" this gives "admin@usr-a-lfls.test". createTenant and the later
     * logins both build the address here, which keeps them matching.
     */
    private static String adminEmail(String tenantName) {
        return "admin@" + tenantName + ".test";
    }

    /**
     * Must be called with a tenant admin's token; the manager joins that admin's tenant. Each
     * moduleAccess entry is a map with "module" and "accessLevel", as in the CRM/WRITE grant of
     * the module test, and the list may be empty.
     */
    private int createManager(String adminToken, String email, List<Map<String, String>> moduleAccess) {
        Answer created = event("auth/users", "CREATE_TENANT_MANAGER", Map.of("createTenantManager", Map.of(
                "name", Map.of("firstName", "Max", "lastName", "Manager"), "email", email, "password", PASSWORD,
                "moduleAccess", moduleAccess)), adminToken);
        assertThat(created.status()).as(String.valueOf(created.body())).isEqualTo(200);
        // The returned userId is what later update, role, grant and soft-delete events refer to.
        return created.body().get("userId").asInt();
    }

    @Test
    void usersAreCreatedListedReadAndUpdatedWithinTheirTenant() {
        // Two tenants are built so the user list and single reads have rows from another tenant
        // that they must leave out.
        String su = superToken();
        String tenantA = "usr-a-" + run;
        int tenantAId = createTenant(su, tenantA, "Basic");
        String otherTenant = "usr-b-" + run;
        createTenant(su, otherTenant, "Basic");

        // Only while no super admin exists may one be created; the seed made one.
        Answer superAdmin = event("auth/users", "CREATE_SUPER_ADMIN", Map.of("createSuperAdmin", Map.of(
                "name", Map.of("firstName", "S", "lastName", "A"), "email", "sa-" + run + "@x.test", "password", PASSWORD)), su);
        // The seed already holds a super admin, so this creation answers 400.
        assertThat(superAdmin.status()).isEqualTo(400);

        // The super admin names the target tenant by tenantId, unlike managers, whose tenant comes
        // from the creating admin's token.
        Answer tenantAdmin = event("auth/users", "CREATE_TENANT_ADMIN", Map.of("createTenantAdmin", Map.of(
                "name", Map.of("firstName", "Tia", "lastName", "Admin"), "email", "second@" + tenantA + ".test",
                "password", PASSWORD, "tenantId", tenantAId)), su);
        assertThat(tenantAdmin.status()).as(String.valueOf(tenantAdmin.body())).isEqualTo(200);
        assertThat(tenantAdmin.body().get("userType").asString()).isEqualTo("TENANT_ADMIN");

        // The tenant admin provisioned with the tenant signs in with the password given at creation.
        String admin = login(adminEmail(tenantA), PASSWORD);
        int manager = createManager(admin, "mgr@" + tenantA + ".test", List.of());
        // The email differs from the first manager's only in letter case ("MGR@" against "mgr@"),
        // yet it is refused as already registered, so the registration check ignores case.
        Answer duplicate = event("auth/users", "CREATE_TENANT_MANAGER", Map.of("createTenantManager", Map.of(
                "name", Map.of("firstName", "Max", "lastName", "Twice"), "email", "MGR@" + tenantA + ".test",
                "password", PASSWORD)), admin);
        assertThat(duplicate.status()).isEqualTo(400);
        assertThat(duplicate.body().get("message").asString()).isEqualTo("Email is already registered");
        // A manager may not create managers.
        String managerToken = login("mgr@" + tenantA + ".test", PASSWORD);
        // A manager's attempt to create a user is answered 400, not 403.
        assertThat(event("auth/users", "CREATE_TENANT_MANAGER", Map.of("createTenantManager", Map.of(
                "name", Map.of("firstName", "N", "lastName", "O"), "email", "no-" + run + "@x.test",
                "password", PASSWORD)), managerToken).status()).isEqualTo(400);
        // Nor disable an admin, who still signs in afterwards.
        assertThat(put("auth/users", "UPDATE_USER", Map.of("updateUser", Map.of(
                "userId", tenantAdmin.body().get("userId").asInt(), "isEnabled", false)), managerToken).status()).isEqualTo(400);
        // A non-blank token shows the refused update did not disable the second admin.
        assertThat(login("second@" + tenantA + ".test", PASSWORD)).isNotBlank();

        // Exactly three users, the provisioned admin, the second admin and the manager, are
        // listed; the other tenant's admin is absent though it exists.
        Answer list = get("/api/auth/users/event/user-list", admin);
        assertThat(list.body().get("content").findValuesAsString("email"))
                .containsExactlyInAnyOrder(adminEmail(tenantA), "second@" + tenantA + ".test", "mgr@" + tenantA + ".test");

        // The lastName is sent with surrounding spaces; the read below expects it trimmed to
        // "Renamed".
        Answer updated = put("auth/users", "UPDATE_USER", Map.of("updateUser", Map.of(
                "userId", manager, "department", "Sales", "lastName", " Renamed ")), admin);
        assertThat(updated.status()).isEqualTo(200);
        JsonNode user = get("/api/auth/users/event/user?userId=" + manager, admin).body();
        assertThat(user.get("department").asString()).isEqualTo("Sales");
        assertThat(user.get("lastName").asString()).isEqualTo("Renamed");
        // The user read leaves out the password hash.
        assertThat(user.has("passwordHash")).isFalse();

        // Another tenant's admin neither reads nor updates this user.
        String other = login(adminEmail(otherTenant), PASSWORD);
        // A cross-tenant read or update answers 400, the same status as a missing user, not 403.
        assertThat(get("/api/auth/users/event/user?userId=" + manager, other).status()).isEqualTo(400);
        assertThat(put("auth/users", "UPDATE_USER", Map.of("updateUser", Map.of("userId", manager, "department", "X")), other)
                .status()).isEqualTo(400);
    }

    @Test
    void rolesAreCreatedUpdatedAssignedRevokedAndDeletedAndUsersSoftDeleted() {
        String su = superToken();
        String tenant = "role-" + run;
        createTenant(su, tenant, "Basic");
        String admin = login(adminEmail(tenant), PASSWORD);
        int manager = createManager(admin, "mgr@" + tenant + ".test", List.of());

        // Permissions map a module key to a list of action names; here the key and actions are
        // given in mixed case.
        Answer created = event("auth/permissions", "CREATE_ROLE", Map.of("createRole", Map.of(
                "roleName", "Sales lead", "permissions", Map.of("crm", List.of("Read", "write")))), admin);
        assertThat(created.status()).as(String.valueOf(created.body())).isEqualTo(200);
        int roleId = created.body().get("roleId").asInt();
        // A second role with the same name in the same tenant answers 400.
        assertThat(event("auth/permissions", "CREATE_ROLE", Map.of("createRole", Map.of("roleName", "Sales lead")), admin)
                .status()).isEqualTo(400);

        // The update sends a new name and a permissions map holding only HRM.
        assertThat(put("auth/permissions", "UPDATE_ROLE", Map.of("updateRole", Map.of(
                "roleId", roleId, "roleName", "Sales head", "permissions", Map.of("HRM", List.of("read")))), admin).status())
                .isEqualTo(200);
        // Reading the role back checks the new name and that the HRM entry keeps its action as
        // sent, "read".
        JsonNode role = get("/api/auth/permissions/event/role?roleId=" + roleId, admin).body();
        assertThat(role.get("roleName").asString()).isEqualTo("Sales head");
        assertThat(role.get("permissions").has("CRM")).isFalse();
        assertThat(role.get("permissions").get("HRM").get(0).asString()).isEqualTo("read");

        Answer assigned = event("auth/permissions", "ASSIGN_ROLE_TO_USER", Map.of("assignRole", Map.of(
                "userId", manager, "roleId", roleId)), admin);
        assertThat(assigned.status()).as(String.valueOf(assigned.body())).isEqualTo(200);
        // Assignment shows up as the user's single roleId.
        assertThat(get("/api/auth/users/event/user?userId=" + manager, admin).body().get("roleId").asInt()).isEqualTo(roleId);
        // Revoking a role the user does not hold leaves the one held.
        int otherRole = event("auth/permissions", "CREATE_ROLE", Map.of("createRole", Map.of("roleName", "Other")), admin)
                .body().get("roleId").asInt();
        // Revoking a role the user does not hold answers 400, and the check after it shows the
        // held role is untouched.
        assertThat(put("auth/permissions", "REVOKE_ROLE_FROM_USER", Map.of("revokeRole", Map.of(
                "userId", manager, "roleId", otherRole)), admin).status()).isEqualTo(400);
        assertThat(get("/api/auth/users/event/user?userId=" + manager, admin).body().get("roleId").asInt()).isEqualTo(roleId);
        assertThat(put("auth/permissions", "REVOKE_ROLE_FROM_USER", Map.of("revokeRole", Map.of(
                "userId", manager, "roleId", roleId)), admin).status()).isEqualTo(200);
        // After a matching revoke the user's roleId is a JSON null.
        assertThat(get("/api/auth/users/event/user?userId=" + manager, admin).body().get("roleId").isNull()).isTrue();

        // A soft-deleted role leaves the role list while the tenant's "Tenant Admin" role stays in
        // it.
        assertThat(put("auth/permissions", "SOFT_DELETE_ROLE", Map.of("softDeleteRole", Map.of("roleId", roleId)), admin)
                .status()).isEqualTo(200);
        assertThat(get("/api/auth/permissions/event/role-list", admin).body().findValuesAsString("roleName"))
                .contains("Tenant Admin").doesNotContain("Sales head");

        // A manager may not manage permissions.
        String managerToken = login("mgr@" + tenant + ".test", PASSWORD);
        // Role management by a manager answers 400, not 403.
        assertThat(event("auth/permissions", "CREATE_ROLE", Map.of("createRole", Map.of("roleName", "x")), managerToken)
                .status()).isEqualTo(400);

        // Users are soft-deleted through the permissions module; the deleted manager then drops
        // out of the user list.
        assertThat(put("auth/permissions", "SOFT_DELETE_USER", Map.of("softDeleteUser", Map.of("userId", manager)), admin)
                .status()).isEqualTo(200);
        assertThat(get("/api/auth/users/event/user-list", admin).body().get("content").findValuesAsString("email"))
                .doesNotContain("mgr@" + tenant + ".test");
    }

    @Test
    void rolesAndUsersOfAnotherTenantAreOutOfReach() {
        String su = superToken();
        String tenantA = "iso-a-" + run;
        String tenantB = "iso-b-" + run;
        createTenant(su, tenantA, "Basic");
        createTenant(su, tenantB, "Basic");
        String adminA = login(adminEmail(tenantA), PASSWORD);
        String adminB = login(adminEmail(tenantB), PASSWORD);
        int managerB = createManager(adminB, "mgr@" + tenantB + ".test", List.of());
        // Role A is created by tenant A's admin and then used against tenant B's manager.
        int roleA = event("auth/permissions", "CREATE_ROLE", Map.of("createRole", Map.of("roleName", "A role")), adminA)
                .body().get("roleId").asInt();

        // Assigning a role across tenants is refused with a message that treats the user as not
        // found in the caller's tenant.
        Answer assign = event("auth/permissions", "ASSIGN_ROLE_TO_USER", Map.of("assignRole", Map.of(
                "userId", managerB, "roleId", roleA)), adminA);
        assertThat(assign.status()).isEqualTo(400);
        assertThat(assign.body().get("message").asString()).contains("User not found in this tenant");
        // Tenant B's admin cannot read tenant A's role.
        assertThat(get("/api/auth/permissions/event/role?roleId=" + roleA, adminB).status()).isEqualTo(400);
        // The refused soft delete leaves manager B able to sign in, checked on the next line.
        assertThat(put("auth/permissions", "SOFT_DELETE_USER", Map.of("softDeleteUser", Map.of("userId", managerB)), adminA)
                .status()).isEqualTo(400);
        assertThat(login("mgr@" + tenantB + ".test", PASSWORD)).isNotBlank();
    }

    @Test
    void tenantLifecycleFromCreationToSoftDelete() {
        String su = superToken();
        String name = "life-" + run;
        int id = createTenant(su, name, "Basic");

        // A newly provisioned tenant reads back as Active on the plan it was created with, with
        // the admin email from adminEmail.
        JsonNode tenant = get("/api/tenants/event/tenant?tenantId=" + id, su).body();
        assertThat(tenant.get("status").asString()).isEqualTo("Active");
        assertThat(tenant.get("subscriptionPlan").asString()).isEqualTo("Basic");
        assertThat(tenant.get("adminEmail").asString()).isEqualTo(adminEmail(name));
        // Provisioning gives the tenant the deal templates of its web orders and service requests.
        assertThat(jdbcTemplate.queryForList("SELECT template_key FROM dim_deal_template WHERE tenant_id = ?", String.class, id))
                .containsExactlyInAnyOrder("web_store_order", "web_service_request");

        assertThat(put("tenants", "UPDATE_TENANT", Map.of("updateTenant", Map.of("tenantId", id, "industry", "Retail")), su)
                .status()).isEqualTo(200);
        // Suspension takes a reason and an end date.
        assertThat(put("tenants", "SUSPEND_TENANT", Map.of("suspendTenant", Map.of(
                "tenantId", id, "reason", "Unpaid", "suspendUntil", "2030-01-31")), su).status()).isEqualTo(200);
        // The suspended-status filter with size=1000 lets the new tenant appear on the first page
        // even with tenants from earlier runs present.
        assertThat(get("/api/tenants/event/tenant-list?status=Suspended&size=1000", su).body().get("content")
                .findValuesAsString("businessName")).contains(name);
        assertThat(put("tenants", "REACTIVATE_TENANT", Map.of("reactivateTenant", Map.of("tenantId", id)), su).status())
                .isEqualTo(200);

        // The Professional plan id is looked up by name from the plan lookups. If several match,
        // the last one wins; if none match, professionalId stays 0.
        JsonNode professional = get("/api/subscription-plans/lookups/plans", su).body();
        int professionalId = 0;
        for (JsonNode plan : professional) {
            if (plan.get("name").asString().equals("Professional")) professionalId = plan.get("id").asInt();
        }
        Answer changed = put("tenants", "CHANGE_SUBSCRIPTION", Map.of("changeSubscription", Map.of(
                "tenantId", id, "newPlanId", professionalId)), su);
        assertThat(changed.status()).as(String.valueOf(changed.body())).isEqualTo(200);
        assertThat(put("tenants", "SET_FEATURE_FLAG", Map.of("setFeatureFlag", Map.of(
                "tenantId", id, "flagKey", "beta", "flagValue", true)), su).status()).isEqualTo(200);

        // The read-back checks that the update, reactivation and plan change all took effect
        // together.
        tenant = get("/api/tenants/event/tenant?tenantId=" + id, su).body();
        assertThat(tenant.get("industry").asString()).isEqualTo("Retail");
        assertThat(tenant.get("status").asString()).isEqualTo("Active");
        assertThat(tenant.get("subscriptionPlan").asString()).isEqualTo("Professional");

        // Deactivation turns the status to Inactive, and a soft-deleted tenant can no longer be
        // read, answering 400.
        assertThat(put("tenants", "DEACTIVATE_TENANT", Map.of("deactivateTenant", Map.of("tenantId", id)), su).status())
                .isEqualTo(200);
        assertThat(get("/api/tenants/event/tenant?tenantId=" + id, su).body().get("status").asString()).isEqualTo("Inactive");
        assertThat(put("tenants", "SOFT_DELETE_TENANT", Map.of("softDeleteTenant", Map.of("tenantId", id)), su).status())
                .isEqualTo(200);
        assertThat(get("/api/tenants/event/tenant?tenantId=" + id, su).status()).isEqualTo(400);
    }

    @Test
    void tenantRulesRefuseDuplicatesThePlatformTenantUnknownPlansAndNonSuperAdmins() {
        String su = superToken();
        String name = "rule-" + run;
        int id = createTenant(su, name, "Basic");

        // Only the business name repeats; the tenant and admin emails are new. The refusal
        // therefore comes from the name alone.
        Answer duplicate = event("tenants", "CREATE_TENANT", Map.of("createTenant", Map.of(
                "businessName", name, "email", "other-" + name + "@tenant.test",
                "admin", Map.of("name", Map.of("firstName", "A", "lastName", "B"), "email", "x-" + name + "@t.test",
                        "password", PASSWORD))), su);
        assertThat(duplicate.status()).isEqualTo(400);
        assertThat(duplicate.body().get("message").asString()).isEqualTo("Business name is already registered");

        assertThat(put("tenants", "SUSPEND_TENANT", Map.of("suspendTenant", Map.of("tenantId", 1)), su).status()).isEqualTo(400);
        // A plan id that names no plan is refused with "Subscription plan not found", and a flag
        // set for a tenant id that names no tenant answers 400.
        Answer unknownPlan = put("tenants", "CHANGE_SUBSCRIPTION", Map.of("changeSubscription", Map.of(
                "tenantId", id, "newPlanId", 987654)), su);
        assertThat(unknownPlan.status()).isEqualTo(400);
        assertThat(unknownPlan.body().get("message").asString()).contains("Subscription plan not found");
        assertThat(put("tenants", "SET_FEATURE_FLAG", Map.of("setFeatureFlag", Map.of(
                "tenantId", 987654, "flagKey", "beta", "flagValue", true)), su).status()).isEqualTo(400);

        // A tenant admin asking for the tenant list gets 403, the role refusal, unlike the 400
        // rule refusals above.
        String admin = login(adminEmail(name), PASSWORD);
        assertThat(get("/api/tenants/event/tenant-list", admin).status()).isEqualTo(403);
    }

    @Test
    void moduleAccessFollowsPlanAndGrants() {
        String su = superToken();
        String tenant = "mod-" + run;
        int tenantId = createTenant(su, tenant, "Basic");
        String admin = login(adminEmail(tenant), PASSWORD);
        // The manager starts with one grant, CRM at WRITE level.
        int manager = createManager(admin, "mgr@" + tenant + ".test", List.of(Map.of("module", "CRM", "accessLevel", "WRITE")));
        String managerToken = login("mgr@" + tenant + ".test", PASSWORD);

        // Basic holds CRM and Finance: the admin reaches Finance but not HRM.
        assertThat(refused(get("/api/finance/event/anything", admin))).isFalse();
        assertThat(refused(get("/api/hrm/event/anything", admin))).isTrue();
        // The manager has the grant given at creation, and nothing else.
        assertThat(refused(event("contacts", "ANYTHING", Map.of(), managerToken))).isFalse();
        assertThat(refused(get("/api/finance/event/anything", managerToken))).isTrue();

        // Only the super admin can grant; the tenant and user are named in the payload, and the
        // level is sent in lower case.
        Answer grant = event("tenant-modules", "GRANT_MODULE", Map.of(
                "grantModule", Map.of("tenantId", tenantId, "userId", manager, "module", "FINANCE", "accessLevel", "read")), su);
        assertThat(grant.status()).as(String.valueOf(grant.body())).isEqualTo(200);
        // The READ grant lets a read through but refuses an event on the same module.
        assertThat(refused(get("/api/finance/event/anything", managerToken))).isFalse();
        assertThat(refused(event("finance", "ANYTHING", Map.of(), managerToken))).isTrue();

        // Module access reports the plan's modules (CRM and FINANCE for Basic) next to the user's
        // grants, which now hold the creation grant and the new one.
        JsonNode access = get("/api/tenant-modules/event/module-access?tenantId=" + tenantId + "&userId=" + manager, su).body();
        assertThat(access.get("planModules").valueStream().map(JsonNode::asString)).containsExactlyInAnyOrder("CRM", "FINANCE");
        assertThat(access.get("userModuleAccess").findValuesAsString("module")).containsExactlyInAnyOrder("CRM", "FINANCE");

        assertThat(event("tenant-modules", "REVOKE_MODULE", Map.of(
                "revokeModule", Map.of("tenantId", tenantId, "userId", manager, "module", "FINANCE")), su).status()).isEqualTo(200);
        // A batch grant names its modules in a list alone.
        Answer batch = event("tenant-modules", "GRANT_MODULE", Map.of("grantModule", Map.of("tenantId", tenantId, "userId", manager,
                "modules", List.of(Map.of("module", "FINANCE", "accessLevel", "READ")))), su);
        assertThat(batch.status()).as(String.valueOf(batch.body())).isEqualTo(200);
        assertThat(refused(get("/api/finance/event/anything", managerToken))).isFalse();
        assertThat(event("tenant-modules", "REVOKE_MODULE", Map.of(
                "revokeModule", Map.of("tenantId", tenantId, "userId", manager, "module", "FINANCE")), su).status()).isEqualTo(200);
        // After the revoke, Finance is refused again, so the batch grant was the only Finance
        // grant left.
        assertThat(refused(get("/api/finance/event/anything", managerToken))).isTrue();
        // A module named in lower case with spaces is stored under its own name.
        assertThat(event("tenant-modules", "GRANT_MODULE", Map.of("grantModule", Map.of(
                "tenantId", tenantId, "userId", manager, "module", " finance ")), su).status()).isEqualTo(200);
        assertThat(refused(get("/api/finance/event/anything", managerToken))).isFalse();
        // Only the super admin manages grants.
        assertThat(event("tenant-modules", "GRANT_MODULE", Map.of("grantModule", Map.of(
                "tenantId", tenantId, "userId", manager, "module", "HRM")), admin).status()).isEqualTo(403);
    }

    /**
     * Counts a response as refused only when it is 403 and its body carries the code
     * MODULE_ACCESS_DENIED; a 403 for another reason, or one without a body, gives false. The null
     * check keeps a bodiless answer from throwing.
     */
    private static boolean refused(Answer answer) {
        return answer.status() == 403 && answer.body() != null && answer.body().has("code")
                && "MODULE_ACCESS_DENIED".equals(answer.body().get("code").asString());
    }

    @Test
    void subscriptionPlansAreCreatedUpdatedListedAndSoftDeleted() {
        String su = superToken();
        String name = "Plan " + run;
        // The name is sent padded with spaces and modules as a JSON array string; the read below
        // expects the name trimmed.
        Answer created = event("subscription-plans", "CREATE_PLAN", Map.of("createPlan", Map.of(
                "name", " " + name + " ", "billingCycle", "Monthly", "price", 12.5, "currency", "EUR", "userLimit", 3,
                "modules", "[\"CRM\"]")), su);
        assertThat(created.status()).as(String.valueOf(created.body())).isEqualTo(200);
        int planId = created.body().get("planId").asInt();
        // Reusing the trimmed name answers 400.
        assertThat(event("subscription-plans", "CREATE_PLAN", Map.of("createPlan", Map.of("name", name)), su).status())
                .isEqualTo(400);

        // A partial update of userLimit alone; the listing then shows 9 and the unchanged name.
        assertThat(put("subscription-plans", "UPDATE_PLAN", Map.of("updatePlan", Map.of("planId", planId, "userLimit", 9)), su)
                .status()).isEqualTo(200);
        // The plan list has size=1000 and is searched by id, so the new plan is found on the first
        // page even among many other plans.
        JsonNode page = get("/api/subscription-plans/event/plan-list?size=1000", su).body();
        JsonNode plan = null;
        for (JsonNode p : page.get("content")) {
            if (p.get("id").asInt() == planId) plan = p;
        }
        assertThat(plan).isNotNull();
        assertThat(plan.get("name").asString()).isEqualTo(name);
        assertThat(plan.get("userLimit").asInt()).isEqualTo(9);

        assertThat(put("subscription-plans", "SOFT_DELETE_PLAN", Map.of("softDeletePlan", Map.of("planId", planId)), su)
                .status()).isEqualTo(200);
        // Soft-deleted plans leave the lookups while the seeded Basic plan stays.
        assertThat(get("/api/subscription-plans/lookups/plans", su).body().findValuesAsString("name"))
                .contains("Basic").doesNotContain(name);

        // The audit trail holds what ActivityLoggingFilter recorded for these events.
        assertThat(get("/api/system-logs/event/audit-list?module=subscription-plans&size=500", su).body().get("content")
                .findValuesAsString("action")).contains("CREATE_PLAN", "UPDATE_PLAN", "SOFT_DELETE_PLAN");

        String tenant = "plan-" + run;
        createTenant(su, tenant, "Basic");
        // A tenant admin gets 403 on the plan lookups.
        assertThat(get("/api/subscription-plans/lookups/plans", login(adminEmail(tenant), PASSWORD)).status()).isEqualTo(403);
    }

    @Test
    void businessesAreCreatedUpdatedListedAndAccessGrantedAndRevoked() {
        String su = superToken();
        String tenant = "biz-" + run;
        createTenant(su, tenant, "Basic");
        String admin = login(adminEmail(tenant), PASSWORD);
        int manager = createManager(admin, "mgr@" + tenant + ".test", List.of());
        String managerToken = login("mgr@" + tenant + ".test", PASSWORD);

        // The create response echoes activeProcesses, and the check below expects them in the
        // order sent.
        Answer created = event("businesses", "CREATE_BUSINESS", Map.of("createBusiness", Map.of(
                "name", "Shop " + run, "activeProcesses", List.of("CRM", "Inventory"), "businessTypeId", 1)), admin);
        assertThat(created.status()).as(String.valueOf(created.body())).isEqualTo(200);
        int businessId = created.body().get("id").asInt();
        assertThat(created.body().get("activeProcesses").valueStream().map(JsonNode::asString)).containsExactly("CRM", "Inventory");
        // A repeated business name in the tenant answers 400, and a manager trying to create a
        // business gets 403.
        assertThat(event("businesses", "CREATE_BUSINESS", Map.of("createBusiness", Map.of("name", "Shop " + run)), admin)
                .status()).isEqualTo(400);
        assertThat(event("businesses", "CREATE_BUSINESS", Map.of("createBusiness", Map.of("name", "Mine")), managerToken)
                .status()).isEqualTo(403);

        // A partial update of phone alone, checked by reading the business back.
        assertThat(put("businesses", "UPDATE_BUSINESS", Map.of("updateBusiness", Map.of(
                "businessId", businessId, "phone", "+49 1")), admin).status()).isEqualTo(200);
        assertThat(get("/api/businesses/event/business?businessId=" + businessId, admin).body().get("phone").asString())
                .isEqualTo("+49 1");
        // The admin sees exactly this tenant's one business.
        assertThat(get("/api/businesses/event/business-list", admin).body().get("content").findValuesAsString("name"))
                .containsExactly("Shop " + run);

        // A manager sees only the businesses granted to them.
        assertThat(get("/api/businesses/event/business-list", managerToken).body().get("content")).isEmpty();
        assertThat(put("businesses", "GRANT_BUSINESS_ACCESS", Map.of("grantBusinessAccess", Map.of(
                "businessId", businessId, "userId", manager)), admin).status()).isEqualTo(200);
        assertThat(get("/api/businesses/event/business-list", managerToken).body().get("content").findValuesAsString("name"))
                .containsExactly("Shop " + run);
        // With one granted business, page 1 at size 1 is empty, which shows pages count from zero.
        assertThat(get("/api/businesses/event/business-list?page=1&size=1", managerToken).body().get("content")).isEmpty();
        // The access list names the granted manager by email.
        assertThat(get("/api/businesses/event/business-access-list?businessId=" + businessId, admin).body()
                .findValuesAsString("email")).containsExactly("mgr@" + tenant + ".test");
        // After revoking, the manager's list is empty again.
        assertThat(put("businesses", "REVOKE_BUSINESS_ACCESS", Map.of("revokeBusinessAccess", Map.of(
                "businessId", businessId, "userId", manager)), admin).status()).isEqualTo(200);
        assertThat(get("/api/businesses/event/business-list", managerToken).body().get("content")).isEmpty();

        // Another tenant cannot read it.
        String other = "biz-o-" + run;
        createTenant(su, other, "Basic");
        String otherAdmin = login(adminEmail(other), PASSWORD);
        // Another tenant's admin reading this business gets 400, as for a missing one.
        assertThat(get("/api/businesses/event/business?businessId=" + businessId, otherAdmin).status()).isEqualTo(400);
        // Nor can its user be granted this business.
        int outsider = createManager(otherAdmin, "mgr@" + other + ".test", List.of());
        // Granting this business to a user of another tenant answers 400.
        assertThat(put("businesses", "GRANT_BUSINESS_ACCESS", Map.of("grantBusinessAccess", Map.of(
                "businessId", businessId, "userId", outsider)), admin).status()).isEqualTo(400);
    }

    @Test
    void businessTypesListPlatformTypesAndTheTenantsOwn() {
        String su = superToken();
        String tenant = "type-" + run;
        String other = "type-o-" + run;
        createTenant(su, tenant, "Basic");
        createTenant(su, other, "Basic");
        String admin = login(adminEmail(tenant), PASSWORD);

        // defaultActiveProcesses is sent as a plain string here, unlike the list form businesses
        // use.
        Answer created = event("business-types", "CREATE_BUSINESS_TYPE", Map.of("createBusinessType", Map.of(
                "typeKey", "bakery", "name", "Bakery " + run, "defaultActiveProcesses", "CRM")), admin);
        assertThat(created.status()).as(String.valueOf(created.body())).isEqualTo(200);
        // A type with only typeKey answers 400.
        assertThat(event("business-types", "CREATE_BUSINESS_TYPE", Map.of("createBusinessType", Map.of("typeKey", "x")), admin)
                .status()).isEqualTo(400);

        // Each tenant sees the platform type "Retail" alongside its own types; the other tenant
        // does not see this tenant's Bakery type.
        assertThat(get("/api/business-types/event/business-type-list", admin).body().findValuesAsString("name"))
                .contains("Retail", "Bakery " + run);
        assertThat(get("/api/business-types/event/business-type-list", login(adminEmail(other), PASSWORD)).body()
                .findValuesAsString("name")).contains("Retail").doesNotContain("Bakery " + run);
    }

    @Test
    void publicAppSettingsNeedNoSignIn() {
        // A null token sends the request without sign-in.
        Answer settings = get("/api/public/app-settings", null);
        assertThat(settings.status()).isEqualTo(200);
        assertThat(settings.body().get("appTitle").asString()).isNotBlank();
    }

    @Test
    void frontendErrorIsStoredAndListed() {
        String su = superToken();
        String message = "Render crash " + run;
        Answer reported = event("system-logs", "FRONTEND_ERROR", Map.of("frontendError", Map.of(
                "errorCode", "UI_CRASH", "module", "crm", "message", message)), su);
        assertThat(reported.status()).as(String.valueOf(reported.body())).isEqualTo(200);
        // Filtering by the FRONTEND source and searching for the run suffix returns exactly the
        // one message reported above.
        assertThat(get("/api/system-logs/event/list?source=FRONTEND&search=" + run, su).body().get("content")
                .findValuesAsString("message")).containsExactly(message);
        // The BACKEND_ERROR event sent with a frontendError payload answers 400.
        assertThat(event("system-logs", "BACKEND_ERROR", Map.of("frontendError", Map.of("message", "x")), su).status())
                .isEqualTo(400);
    }
}
