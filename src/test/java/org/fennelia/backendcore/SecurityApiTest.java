/*
 * Integration tests that drive the security filter chain over HTTP and check only status codes and
 * a few response fields. The first two tests need no setup. They probe which paths answer without
 * a token and how a public site key and a webhook secret are checked. The third test saves its own
 * plan, tenant and two users, then logs them in. It follows the plan gate, per-user module grants
 * and the super-admin-only management calls in sequence, because each step depends on the grant
 * made before it.
 */
package org.fennelia.backendcore;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.fennelia.backendcore.entity.DimSubscriptionPlan;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.model.enums.UserType;
import org.fennelia.backendcore.repository.SubscriptionPlanRepository;
import org.fennelia.backendcore.repository.TenantRepository;

/**
 * The filter chain: what is open, what needs a token, and the module and plan gates.
 */
class SecurityApiTest extends ApiTestBase {

    @Autowired
    private TenantRepository tenantRepository;
    @Autowired
    private SubscriptionPlanRepository planRepository;

    @Test
    void openPathsAnswerAndProtectedPathsNeedAToken() {
        // Health and the Swagger page are requested with a null token and must answer 200.
        assertThat(get("/actuator/health", null).status()).isEqualTo(200);
        assertThat(get("/swagger-ui.html", null).status()).isEqualTo(200);
        // A missing bearer token and a malformed one both give 403 on a module path, not 401.
        assertThat(get("/api/tenant-modules/available-modules", null).status()).isEqualTo(403);
        assertThat(get("/api/tenant-modules/available-modules", "not.a.token").status()).isEqualTo(403);
    }

    @Test
    void publicSiteKeyAndAiWebhookSecretAreChecked() {
        // Neither request carries a bearer token, so each header check is reached without logging
        // in. An unknown site key gives 404 and a wrong webhook secret gives 401.
        Answer unknownSite = get("/api/public/web/site-settings", null, "X-Site-Key", "no-such-site");
        assertThat(unknownSite.status()).isEqualTo(404);
        assertThat(get("/api/finance/ai-processing/event", null, "X-Webhook-Secret", "wrong").status()).isEqualTo(401);
    }

    @Test
    void moduleAccessFollowsPlanAndGrants() {
        // The plan keeps its modules as JSON array text. The tenant refers to the plan by its name
        // string, so "Legal Only" must match on both objects for the gate to find the plan.
        DimSubscriptionPlan plan = new DimSubscriptionPlan();
        plan.setName("Legal Only");
        plan.setModules("[\"LEGAL\"]");
        plan.setIsDeleted(false);
        planRepository.save(plan);
        Tenant tenant = new Tenant();
        tenant.setBusinessName("Gate Test Ltd");
        tenant.setSubscriptionPlan("Legal Only");
        tenant.setStatus("Active");
        tenantRepository.save(tenant);
        User admin = saveUser(tenant, "gate-admin@backendcore.local", "Gate-Pass-1", UserType.TENANT_ADMIN);
        User manager = saveUser(tenant, "gate-manager@backendcore.local", "Gate-Pass-1", UserType.TENANT_MANAGER);

        // The plan gate: a module outside the plan is closed even to the tenant admin.
        String adminToken = login(admin.getEmail(), "Gate-Pass-1");
        // Finance is not in the plan's module list, so the gate refuses it, and the body carries a
        // machine-readable code as well as the 403.
        Answer outsidePlan = get("/api/finance/anything", adminToken);
        assertThat(outsidePlan.status()).isEqualTo(403);
        assertThat(outsidePlan.body().get("code").asString()).isEqualTo("MODULE_ACCESS_DENIED");
        // Only the absence of 403 is checked, so a 404 or another error from the handler would
        // still pass.
        assertThat(get("/api/inventory/liabilities", adminToken).status()).isNotEqualTo(403);

        // Other users need a grant; a READ grant does not allow changes.
        String managerToken = login(manager.getEmail(), "Gate-Pass-1");
        // The manager belongs to the same tenant and plan but has no grant yet, so the path that
        // let the admin through is closed.
        assertThat(get("/api/inventory/liabilities", managerToken).status()).isEqualTo(403);
        String superToken = login(ADMIN_EMAIL, ADMIN_PASSWORD);
        // The grant is made by the super admin. Its lowercase "read" comes back upper-cased as
        // "READ" in the response.
        Answer grant = event("tenant-modules", "GRANT_MODULE", Map.of("grantModule", Map.of(
                "tenantId", tenant.getId(), "userId", manager.getId(), "module", "LEGAL", "accessLevel", "read")), superToken);
        assertThat(grant.status()).isEqualTo(200);
        assertThat(grant.body().get("accessLevel").asString()).isEqualTo("READ");
        assertThat(get("/api/inventory/liabilities", managerToken).status()).isNotEqualTo(403);
        // With a READ grant, a CREATE event on the same module is refused with a message that
        // names the read-only level.
        Answer write = event("inventory/liabilities", "CREATE", Map.of(), managerToken);
        assertThat(write.status()).isEqualTo(403);
        assertThat(write.body().get("message").asString()).contains("read-only");

        // Only the super admin manages module access.
        Answer notSuper = event("tenant-modules", "GRANT_MODULE", Map.of("grantModule", Map.of(
                "tenantId", tenant.getId(), "userId", manager.getId(), "module", "LEGAL")), adminToken);
        // A tenant admin's grant attempt is refused, so the access list below still holds only the
        // super admin's one LEGAL grant.
        assertThat(notSuper.status()).isEqualTo(403);
        Answer access = get("/api/tenant-modules/event/module-access?tenantId=" + tenant.getId(), superToken);
        assertThat(access.body().get("planModules").toString()).contains("LEGAL");
        assertThat(access.body().get("userModuleAccess").findValuesAsString("module")).containsExactly("LEGAL");
    }
}
