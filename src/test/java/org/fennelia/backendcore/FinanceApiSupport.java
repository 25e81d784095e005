package org.fennelia.backendcore;

import java.net.http.HttpClient;
import java.time.Instant;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.DimSubscriptionPlan;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.model.enums.UserType;
import org.fennelia.backendcore.repository.BusinessRepository;
import org.fennelia.backendcore.repository.SubscriptionPlanRepository;
import org.fennelia.backendcore.repository.TenantRepository;

import tools.jackson.databind.JsonNode;

/**
 * What the finance and statement tests share: the super admin of tenant 1 signed in, a business of
 * its own for X-Business-Id, and requests of any method with those headers.
 */
abstract class FinanceApiSupport extends ApiTestBase {

    @Autowired
    protected TenantRepository tenantRepository;
    @Autowired
    protected BusinessRepository businessRepository;
    @Autowired
    private SubscriptionPlanRepository planRepository;

    private final HttpClient http = HttpClient.newHttpClient();
    protected String token;
    protected String businessId;

    @BeforeEach
    void signIn() {
        // Each test gets a new business of tenant 1, so lists and reports scoped by X-Business-Id
        // start empty. The exact-content assertions in the tests depend on that.
        token = login(ADMIN_EMAIL, ADMIN_PASSWORD);
        businessId = String.valueOf(newBusiness(tenantRepository.findById(1).orElseThrow()).getId());
    }

    /**
     * A new tenant whose plan holds the finance module, its admin signed in and a business of its
     * own: the admin's token and the business id.
     */
    protected String[] otherTenantAdmin(String tag) {
        DimSubscriptionPlan plan = new DimSubscriptionPlan();
        plan.setName("Finance plan " + tag);
        // The tenant below is linked to this plan by name, and the plan lists FINANCE as its
        // module.
        plan.setModules("[\"FINANCE\"]");
        plan.setIsDeleted(false);
        planRepository.save(plan);
        Tenant other = new Tenant();
        other.setBusinessName("Other " + tag);
        // The tag goes into the plan name and both emails, so calls with different tags create
        // separate records.
        other.setEmail(tag + "-other@backendcore.local");
        other.setStatus("Active");
        other.setSubscriptionPlan(plan.getName());
        other.setIsDeleted(false);
        other.setCreatedAt(Instant.now());
        // Keep the saved tenant, which carries its id, for saveUser and newBusiness.
        other = tenantRepository.save(other);
        saveUser(other, tag + "-admin@backendcore.local", "Other-Pass-1", UserType.TENANT_ADMIN);
        // Callers read index 0 as the token and index 1 as the business id.
        return new String[] {login(tag + "-admin@backendcore.local", "Other-Pass-1"), String.valueOf(newBusiness(other).getId())};
    }

    protected Answer callEvent(String method, String path, String event, Map<String, ?> body) {
        return send(method, path, event, body, token, businessId);
    }

    protected Answer callWithoutBusiness(String method, String path, String event, Map<String, ?> body) {
        return send(method, path, event, body, token, null);
    }

    protected Business newBusiness(Tenant tenant) {
        Business business = new Business();
        business.setTenant(tenant);
        business.setName("Finance test business");
        business.setStatus("Active");
        business.setIsDeleted(false);
        business.setCreatedAt(Instant.now());
        return businessRepository.save(business);
    }

    protected static JsonNode findBy(JsonNode array, String field, String value) {
        for (JsonNode node : array) {
            // Values are compared as text, so callers pass numeric ids through String.valueOf.
            if (node.has(field) && value.equals(node.get(field).asString())) {
                return node;
            }
        }
        // A missing element fails the test with the whole array in the message, rather than
        // failing later on a null.
        throw new AssertionError("no element with " + field + "=" + value + " in " + array);
    }

    /** Any method with the bearer token, an optional X-Event, X-Business-Id and JSON body. */
    protected Answer send(String method, String path, String event, Map<String, ?> body, String bearer, String business) {
        return call(method, path, body, bearer, "X-Event", event, "X-Business-Id", business);
    }
}
