/*
 * Drives the CRM HTTP API end to end as the admin of one tenant, checking status codes, JSON
 * bodies and, through JdbcTemplate, the rows the jobs wrote. All tests share one set-up held in
 * static fields: a tenant with one business and a named admin, plus a second tenant with its own
 * admin. The second admin's token and user id show that another tenant's rows read as not found
 * and cannot be used. Helpers at the end build clients, opportunities, wallets and invoices
 * through the API or plain SQL, so each test creates the records it needs on top of the shared
 * tenant.
 */
package org.fennelia.backendcore;

import static org.assertj.core.api.Assertions.assertThat;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.DimSubscriptionPlan;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.model.enums.UserType;
import org.fennelia.backendcore.repository.BusinessRepository;
import org.fennelia.backendcore.repository.SubscriptionPlanRepository;
import org.fennelia.backendcore.repository.TenantRepository;

/**
 * Clients, contacts, leads, opportunities, invoices, deal templates and the CRM lookups, as a
 * signed-in tenant admin of a tenant whose plan holds CRM and PROJECT.
 */
class CrmApiTest extends ApiTestBase {

    @Autowired
    private TenantRepository tenantRepository;
    @Autowired
    private BusinessRepository businessRepository;
    @Autowired
    private SubscriptionPlanRepository planRepository;
    /**
     * Plain SQL reads and seeds tables the tests check beside the API: the opportunity log,
     * commissions, sales agents, services, deal templates, ledger entries and wallet balances.
     */
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * These fields are static so the set-up survives across test methods, because JUnit makes a
     * new instance for each test; signIn takes a non-null token as the sign that set-up already
     * ran.
     */
    private static String token;
    private static String otherToken;
    /**
     * This is the id of the other tenant's admin, offered as an assignee that this tenant's jobs
     * must refuse.
     */
    private static Integer otherUserId;
    private static Integer tenantId;
    /**
     * This is the first tenant's business from set-up; clients are created under it and the lookup
     * and template tests filter by it.
     */
    private static Integer businessId;

    @BeforeEach
    void signIn() {
        // Without this guard, every test would create two more tenants, a plan and two admins.
        if (token != null) {
            return;
        }
        // The nanoTime suffix keeps plan names, tenant names and e-mails unique when several runs
        // share one database.
        String run = Long.toString(System.nanoTime());
        DimSubscriptionPlan plan = new DimSubscriptionPlan();
        plan.setName("CRM plan " + run);
        // Modules are stored as a JSON array string; besides CRM routes, lookupsAndDealTemplates
        // also calls a route under /api/projects.
        plan.setModules("[\"CRM\",\"PROJECT\"]");
        plan.setIsDeleted(false);
        // The plan is saved before the tenants, which refer to it by its name rather than its id.
        planRepository.save(plan);
        Tenant tenant = tenant("Crm Tenant " + run, plan.getName());
        tenantId = tenant.getId();
        businessId = business(tenant, "Main Shop").getId();
        User admin = saveUser(tenant, "crm-" + run + "@backendcore.local", "Crm-Pass-1", UserType.TENANT_ADMIN);
        // A first and last name are set because the assignable-user lookups label users by them,
        // giving exactly "Ada Admin".
        admin.setFirstName("Ada");
        admin.setLastName("Admin");
        userRepository.save(admin);
        token = login(admin.getEmail(), "Crm-Pass-1");

        // The second tenant uses the same plan, so refusals seen from it come from tenant
        // separation, not from its plan.
        Tenant other = tenant("Other Tenant " + run, plan.getName());
        otherUserId = saveUser(other, "crm-other-" + run + "@backendcore.local", "Crm-Pass-1", UserType.TENANT_ADMIN).getId();
        otherToken = login("crm-other-" + run + "@backendcore.local", "Crm-Pass-1");
    }

    @Test
    void clientJobs() {
        // Only companyName, industry and businessId are sent; the status and business name read
        // below come from the server.
        Answer created = event("clients", "CREATE_CLIENT", Map.of("createClient",
                Map.of("companyName", "Acme", "industry", "Tools", "businessId", businessId)), token);
        assertThat(created.status()).isEqualTo(200);
        int clientId = created.body().get("clientId").asInt();

        Answer client = get("/api/clients/event/client?clientId=" + clientId, token);
        assertThat(client.body().get("companyName").asString()).isEqualTo("Acme");
        assertThat(client.body().get("businessName").asString()).isEqualTo("Main Shop");
        // A new client defaults to Active, and DEACTIVATE_CLIENT later turns it to Inactive.
        assertThat(client.body().get("status").asString()).isEqualTo("Active");

        assertThat(put("clients", "UPDATE_CLIENT", Map.of("updateClient", Map.of("clientId", clientId, "country", "NL")), token).status())
                .isEqualTo(200);
        assertThat(put("clients", "DEACTIVATE_CLIENT", Map.of("deactivateClient", Map.of("clientId", clientId)), token).status())
                .isEqualTo(200);
        // The Inactive filter returns exactly this client, since no other test deactivates one. It
        // also shows that the country set by UPDATE_CLIENT survived deactivation.
        Answer list = get("/api/clients/event/client-list?status=Inactive", token);
        assertThat(list.body().get("content").findValuesAsString("companyName")).containsExactly("Acme");
        assertThat(list.body().get("content").get(0).get("country").asString()).isEqualTo("NL");

        assertThat(put("clients", "SOFT_DELETE_CLIENT", Map.of("softDeleteClient", Map.of("clientId", clientId)), token).status())
                .isEqualTo(200);
        Answer gone = get("/api/clients/event/client?clientId=" + clientId, token);
        // A soft-deleted client reads as a 400 with the same message as an unknown id, not as a
        // 404.
        assertThat(gone.status()).isEqualTo(400);
        assertThat(gone.body().get("message").asString()).isEqualTo("Client not found with ID: " + clientId);
    }

    @Test
    void clientNeedsNameAndBusiness() {
        // A name of only a space counts as blank, so the server trims before checking.
        Answer blank = event("clients", "CREATE_CLIENT", Map.of("createClient", Map.of("companyName", " ", "businessId", businessId)), token);
        assertThat(blank.body().get("message").asString()).isEqualTo("Company name is required");
        // When businessId is left out, creation is refused with 400; only the start of the message
        // is fixed.
        Answer noBusiness = event("clients", "CREATE_CLIENT", Map.of("createClient", Map.of("companyName", "NoBiz")), token);
        assertThat(noBusiness.status()).isEqualTo(400);
        assertThat(noBusiness.body().get("message").asString()).startsWith("A business is required");
    }

    @Test
    void contactJobsKeepBusinessLinks() {
        // A second business in the same tenant lets the test check that UPDATE_CONTACT sets the
        // links to the new list, with the second business coming first afterwards.
        Integer second = business(tenantRepository.findById(tenantId).orElseThrow(), "Second Shop").getId();
        Answer created = event("contacts", "CREATE_CONTACT", Map.of("createContact",
                Map.of("firstName", "Grace", "lastName", "Hopper", "email", "grace@example.com", "businessIds", List.of(businessId))), token);
        assertThat(created.status()).isEqualTo(200);
        int contactId = created.body().get("contactId").asInt();

        Answer detail = get("/api/contacts/event/contact?contactId=" + contactId, token);
        assertThat(detail.body().get("lastName").asString()).isEqualTo("Hopper");
        assertThat(detail.body().get("businessIds").get(0).asInt()).isEqualTo(businessId);

        assertThat(put("contacts", "UPDATE_CONTACT", Map.of("updateContact",
                Map.of("contactId", contactId, "role", "CTO", "businessIds", List.of(second))), token).status()).isEqualTo(200);
        // Taking the first row relies on this being the tenant's only contact, since no other test
        // creates one.
        Answer list = get("/api/contacts/event/contact-list", token);
        assertThat(list.body().get("content").get(0).get("role").asString()).isEqualTo("CTO");
        assertThat(list.body().get("content").get(0).get("businessIds").get(0).asInt()).isEqualTo(second);

        assertThat(put("contacts", "SOFT_DELETE_CONTACT", Map.of("softDeleteContact", Map.of("contactId", contactId)), token).status())
                .isEqualTo(200);
        assertThat(get("/api/contacts/event/contact?contactId=" + contactId, token).status()).isEqualTo(400);

        // The other tenant names this tenant's business and gets "not found", so contact-business
        // links cannot cross tenants.
        Answer foreign = event("contacts", "CREATE_CONTACT", Map.of("createContact",
                Map.of("firstName", "A", "lastName", "B", "businessIds", List.of(businessId))), otherToken);
        assertThat(foreign.body().get("message").asString()).isEqualTo("Business not found with ID: " + businessId);
    }

    @Test
    void leadJobs() {
        // A lead with only firstName is refused, while firstName plus lastName below is enough.
        Answer missing = event("leads", "CREATE_LEAD", Map.of("createLead", Map.of("firstName", "Only")), token);
        assertThat(missing.status()).isEqualTo(400);

        Answer created = event("leads", "CREATE_LEAD", Map.of("createLead",
                Map.of("firstName", "Linus", "lastName", "Lead", "companyName", "Kernel Co", "score", 40)), token);
        assertThat(created.status()).isEqualTo(200);
        long leadId = created.body().get("leadId").asLong();

        Answer lead = get("/api/leads/event/lead?leadId=" + leadId, token);
        assertThat(lead.status()).isEqualTo(200);
        // New leads default to status New.
        assertThat(lead.body().get("status").asString()).isEqualTo("New");

        assertThat(put("leads", "UPDATE_LEAD", Map.of("updateLead", Map.of("leadId", leadId, "status", "Qualified")), token).status())
                .isEqualTo(200);
        // Only this test creates leads, so the Qualified filter holds exactly one.
        Answer list = get("/api/leads/event/lead-list?status=Qualified", token);
        assertThat(list.body().get("content").findValuesAsString("companyName")).containsExactly("Kernel Co");

        assertThat(put("leads", "SOFT_DELETE_LEAD", Map.of("softDeleteLead", Map.of("leadId", leadId)), token).status()).isEqualTo(200);
        assertThat(get("/api/leads/event/lead?leadId=" + leadId, token).status()).isEqualTo(400);
    }

    @Test
    void opportunityJobsAndDealClose() {
        int clientId = client("Deal Client");
        // An unknown status is rejected with a message that quotes the value; only its start is
        // fixed.
        Answer bad = event("opportunities", "CREATE_OPPORTUNITY", Map.of("createOpportunity",
                Map.of("companyId", clientId, "title", "Bad", "status", "Dreaming")), token);
        assertThat(bad.body().get("message").asString()).startsWith("Invalid status: 'Dreaming'");

        long oppId = opportunity(clientId, "Big Deal", "10000");
        Answer opp = get("/api/opportunities/event/opportunity?opportunityId=" + oppId, token);
        assertThat(opp.body().get("title").asString()).isEqualTo("Big Deal");
        assertThat(opp.body().get("status").asString()).isEqualTo("New");

        assertThat(put("opportunities", "UPDATE_OPPORTUNITY", Map.of("updateOpportunity",
                Map.of("opportunityId", oppId, "probability", 60)), token).status()).isEqualTo(200);
        assertThat(put("opportunities", "UPDATE_OPPORTUNITY_STATUS", Map.of("updateOpportunityStatus",
                Map.of("opportunityId", oppId, "status", "Qualified")), token).status()).isEqualTo(200);
        // There is exactly one log row. The probability update leaves no entry, and the status
        // change records old and new status, giving New>Qualified.
        assertThat(jdbc.queryForList("SELECT CONCAT(old_status, '>', new_status) FROM fact_opportunity_log WHERE opportunity_id = ?",
                String.class, oppId)).containsExactly("New>Qualified");
        Answer list = get("/api/opportunities/event/opportunity-list", token);
        assertThat(list.body().get("content").findValuesAsString("title")).contains("Big Deal");

        // The agent is inserted by SQL with a 5 percent commission rate, and MAX(id) reads it back
        // as the tenant's newest agent.
        jdbc.update("INSERT INTO dim_sales_agent (tenant_id, first_name, last_name, commission_rate, is_deleted) VALUES (?, 'Sam', 'Seller', 5, 0)",
                tenantId);
        Integer agentId = jdbc.queryForObject("SELECT MAX(id) FROM dim_sales_agent WHERE tenant_id = ?", Integer.class, tenantId);
        // Closing with an agent creates a commission. A deal value of 10000 at 5 percent gives
        // earned 500, stored as Pending under the first and last name joined by a space.
        Answer closed = put("opportunities", "CLOSE_DEAL", Map.of("closeDeal", Map.of("opportunityId", oppId, "agentId", agentId)), token);
        assertThat(closed.body().get("message").asString()).isEqualTo("Deal closed successfully as Closed Won");
        long commissionId = closed.body().get("commissionId").asLong();
        Map<String, Object> commission = jdbc.queryForMap("SELECT agent_name, earned, status FROM fact_commission WHERE id = ?", commissionId);
        assertThat(commission.get("agent_name")).isEqualTo("Sam Seller");
        assertThat((BigDecimal) commission.get("earned")).isEqualByComparingTo("500");
        assertThat(commission.get("status")).isEqualTo("Pending");

        // A second close, this time without agentId, is refused because the deal is already
        // closed.
        Answer again = put("opportunities", "CLOSE_DEAL", Map.of("closeDeal", Map.of("opportunityId", oppId)), token);
        assertThat(again.status()).isEqualTo(400);
        assertThat(again.body().get("message").asString()).contains("Opportunity is already closed");

        assertThat(put("opportunities", "SOFT_DELETE_OPPORTUNITY", Map.of("softDeleteOpportunity", Map.of("opportunityId", oppId)), token)
                .status()).isEqualTo(200);
        assertThat(get("/api/opportunities/event/opportunity?opportunityId=" + oppId, token).status()).isEqualTo(400);
    }

    @Test
    void pipelineHoldsEveryOpenAndClosedDealWithItsStatus() {
        int clientId = client("Pipeline Client");
        long first = opportunity(clientId, "Pipe One", "100");
        long second = opportunity(clientId, "Pipe Two", "200");
        // The answer to this status change is not checked; the pipeline below shows whether it
        // took effect.
        put("opportunities", "UPDATE_OPPORTUNITY_STATUS", Map.of("updateOpportunityStatus", Map.of("opportunityId", second, "status", "Lost")), token);

        Answer pipeline = get("/api/opportunities/event/pipeline", token);
        assertThat(pipeline.status()).isEqualTo(200);
        // Results are keyed by id because the pipeline holds every opportunity of the tenant,
        // including those made by other tests.
        Map<Long, String> statusById = new java.util.HashMap<>();
        pipeline.body().forEach(o -> statusById.put(o.get("id").asLong(), o.get("status").asString()));
        assertThat(statusById).containsEntry(first, "New").containsEntry(second, "Lost");
        // Another tenant's pipeline does not hold them.
        assertThat(get("/api/opportunities/event/pipeline", otherToken).body().findValuesAsString("title")).doesNotContain("Pipe One");
    }

    @Test
    void invoicePaymentMovesWalletBalancesOnce() {
        int clientId = client("Invoice Client");
        long oppId = opportunity(clientId, "Invoiced Deal", "1000");
        // The client's wallet opens at 500, so the payment has funds to draw on.
        int walletId = wallet(clientId, "500");

        // With every id valid but no amount, the invoice is still refused.
        Answer noAmount = event("invoices", "CREATE_INVOICE", Map.of("createInvoice",
                Map.of("opportunityId", oppId, "walletId", walletId, "clientId", clientId)), token);
        assertThat(noAmount.body().get("message").asString()).isEqualTo("Amount is required");

        long invoiceId = invoice(oppId, walletId, clientId, "INV-1");
        // Creating the invoice books one Debit ledger entry of amount plus tax: 100 + 20 = 120.
        assertThat(jdbc.queryForObject("SELECT amount FROM fact_ledger_entry WHERE reference_id = ? AND entry_type = 'Debit'",
                BigDecimal.class, invoiceId)).isEqualByComparingTo("120");
        Answer inv = get("/api/invoices/event/invoice?invoiceId=" + invoiceId, token);
        assertThat(inv.body().get("status").asString()).isEqualTo("Draft");

        assertThat(put("invoices", "UPDATE_INVOICE", Map.of("updateInvoice", Map.of("invoiceId", invoiceId, "notes", "net 30")), token)
                .status()).isEqualTo(200);
        Answer paid = put("invoices", "PAY_INVOICE", Map.of("payInvoice", Map.of("invoiceId", invoiceId)), token);
        assertThat(paid.status()).isEqualTo(200);
        // Paying moves the 120 total, so the client wallet drops from 500 to 380.
        assertThat(jdbc.queryForObject("SELECT balance FROM dim_wallet WHERE id = ?", BigDecimal.class, walletId)).isEqualByComparingTo("380");
        // queryForObject needs exactly one TENANT wallet row for the tenant, and it holds the 120
        // received.
        assertThat(jdbc.queryForObject("SELECT balance FROM dim_wallet WHERE tenant_id = ? AND owner_type = 'TENANT'", BigDecimal.class,
                tenantId)).isEqualByComparingTo("120");

        // Each refusal below leaves the client wallet at 380, which the final check confirms.
        Answer twice = put("invoices", "PAY_INVOICE", Map.of("payInvoice", Map.of("invoiceId", invoiceId)), token);
        assertThat(twice.body().get("message").asString()).isEqualTo("Invoice is already paid");
        Answer voidPaid = put("invoices", "VOID_INVOICE", Map.of("voidInvoice", Map.of("invoiceId", invoiceId)), token);
        assertThat(voidPaid.body().get("message").asString()).isEqualTo("Paid invoices cannot be voided");
        Answer draftUpdate = put("invoices", "UPDATE_INVOICE", Map.of("updateInvoice", Map.of("invoiceId", invoiceId, "notes", "x")), token);
        assertThat(draftUpdate.body().get("message").asString()).isEqualTo("Only Draft invoices can be updated");
        assertThat(jdbc.queryForObject("SELECT balance FROM dim_wallet WHERE id = ?", BigDecimal.class, walletId)).isEqualByComparingTo("380");
    }

    @Test
    void voidInvoiceCannotBePaidAndListsAndSummaryShowIt() {
        int clientId = client("Void Client");
        long oppId = opportunity(clientId, "Void Deal", "300");
        // With a zero balance the invoice can still be created; the check after the refused
        // payment shows nothing moved.
        int walletId = wallet(clientId, "0");
        long invoiceId = invoice(oppId, walletId, clientId, "INV-V");

        Answer voided = put("invoices", "VOID_INVOICE", Map.of("voidInvoice", Map.of("invoiceId", invoiceId, "reason", "duplicate")), token);
        assertThat(voided.status()).isEqualTo(200);
        // Voiding adds exactly one Credit entry for the invoice, set against the Debit that
        // creating it booked.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM fact_ledger_entry WHERE reference_id = ? AND entry_type = 'Credit'",
                Integer.class, invoiceId)).isEqualTo(1);
        Answer pay = put("invoices", "PAY_INVOICE", Map.of("payInvoice", Map.of("invoiceId", invoiceId)), token);
        assertThat(pay.status()).isEqualTo(400);
        assertThat(pay.body().get("message").asString()).contains("A cancelled invoice cannot be paid");
        assertThat(jdbc.queryForObject("SELECT balance FROM dim_wallet WHERE id = ?", BigDecimal.class, walletId)).isEqualByComparingTo("0");

        // Voiding sets status Cancelled and writes the reason into notes with a "Void Reason: "
        // prefix; the clientId filter narrows the list to this test's client.
        Answer list = get("/api/invoices/event/invoice-list?status=Cancelled&clientId=" + clientId, token);
        assertThat(list.body().get("content").get(0).get("notes").asString()).isEqualTo("Void Reason: duplicate");
        // The summary still lists the voided invoice, with the client's company name as
        // clientName.
        Answer summary = get("/api/invoices/event/invoice-summary", token);
        assertThat(summary.body().findValuesAsString("invoiceNo")).contains("INV-V");
        assertThat(summary.body().findValuesAsString("clientName")).contains("Void Client");

        assertThat(put("invoices", "SOFT_DELETE_INVOICE", Map.of("softDeleteInvoice", Map.of("invoiceId", invoiceId)), token).status())
                .isEqualTo(200);
        assertThat(get("/api/invoices/event/invoice?invoiceId=" + invoiceId, token).status()).isEqualTo(400);
    }

    @Test
    void anotherTenantsRowsReadAsNotFound() {
        int clientId = client("Private Client");
        long oppId = opportunity(clientId, "Private Deal", "1");
        // Read with the other tenant's token, the client gets the same 400 and message as an id
        // that does not exist.
        Answer client = get("/api/clients/event/client?clientId=" + clientId, otherToken);
        assertThat(client.status()).isEqualTo(400);
        assertThat(client.body().get("message").asString()).isEqualTo("Client not found with ID: " + clientId);
        assertThat(get("/api/opportunities/event/opportunity?opportunityId=" + oppId, otherToken).status()).isEqualTo(400);
        Answer update = put("opportunities", "UPDATE_OPPORTUNITY_STATUS", Map.of("updateOpportunityStatus",
                Map.of("opportunityId", oppId, "status", "Won")), otherToken);
        assertThat(update.body().get("message").asString()).isEqualTo("Opportunity not found with ID: " + oppId);
        Answer foreignCompany = event("opportunities", "CREATE_OPPORTUNITY", Map.of("createOpportunity",
                Map.of("companyId", clientId, "title", "Steal")), otherToken);
        assertThat(foreignCompany.body().get("message").asString()).isEqualTo("Company not found with ID: " + clientId);
        // Another tenant's user is no assignee either.
        String notFound = "Assigned user not found with ID: " + otherUserId;
        // The same not-found message is expected on opportunity create, opportunity update and
        // lead create.
        assertThat(event("opportunities", "CREATE_OPPORTUNITY", Map.of("createOpportunity", Map.of("companyId", clientId,
                "title", "Theirs", "assignedTo", otherUserId)), token).body().get("message").asString()).isEqualTo(notFound);
        assertThat(put("opportunities", "UPDATE_OPPORTUNITY", Map.of("updateOpportunity", Map.of("opportunityId", oppId,
                "assignedTo", otherUserId)), token).body().get("message").asString()).isEqualTo(notFound);
        assertThat(event("leads", "CREATE_LEAD", Map.of("createLead", Map.of("firstName", "Lee", "lastName", "Ng",
                "assignedTo", otherUserId)), token).body().get("message").asString()).isEqualTo(notFound);
    }

    @Test
    void lookupsAndDealTemplates() {
        // The service is inserted by SQL; containsExactly holds because nothing else gives this
        // tenant a service.
        jdbc.update("INSERT INTO dim_service (tenant_id, service_name, is_deleted) VALUES (?, 'Consulting', 0)", tenantId);
        Answer services = get("/api/crm/lookups/services", token);
        assertThat(services.body().findValuesAsString("label")).containsExactly("Consulting");
        // Ada Admin is the tenant's only user, so both the CRM and project lookups list exactly
        // her.
        Answer users = get("/api/crm/lookups/assignable-users?businessId=" + businessId, token);
        assertThat(users.body().findValuesAsString("label")).containsExactly("Ada Admin");
        Answer projectUsers = get("/api/projects/lookups/assignable-users", token);
        assertThat(projectUsers.body().findValuesAsString("label")).containsExactly("Ada Admin");

        // The template is inserted with business_id set, so the list filtered by that business
        // finds it.
        jdbc.update("INSERT INTO dim_deal_template (tenant_id, business_id, template_key, name, default_stage, default_status, is_deleted)"
                + " VALUES (?, ?, 'web-order', 'Web order', 'Discovery', 'New', 0)", tenantId, businessId);
        Answer templates = get("/api/deal-templates/event/deal-template-list?businessId=" + businessId, token);
        assertThat(templates.body().findValuesAsString("templateKey")).containsExactly("web-order");
        // Even when given this tenant's business id, the other tenant gets an empty list rather
        // than an error.
        assertThat(get("/api/deal-templates/event/deal-template-list?businessId=" + businessId, otherToken).body()).isEmpty();
    }

    /**
     * Saves an Active tenant straight through the repository; subscriptionPlan holds the plan's
     * name, not its id.
     */
    private Tenant tenant(String name, String plan) {
        Tenant tenant = new Tenant();
        tenant.setBusinessName(name);
        tenant.setStatus("Active");
        tenant.setSubscriptionPlan(plan);
        tenant.setIsDeleted(false);
        tenant.setCreatedAt(Instant.now());
        return tenantRepository.save(tenant);
    }

    /**
     * Saves an Active business under the given tenant and returns it, so callers can use its
     * generated id.
     */
    private Business business(Tenant tenant, String name) {
        Business business = new Business();
        business.setTenant(tenant);
        business.setName(name);
        business.setStatus("Active");
        business.setIsDeleted(false);
        return businessRepository.save(business);
    }

    /**
     * Creates a client under the shared business and returns its id; unlike opportunity, it does
     * not assert the status.
     */
    private int client(String name) {
        return event("clients", "CREATE_CLIENT", Map.of("createClient", Map.of("companyName", name, "businessId", businessId)), token)
                .body().get("clientId").asInt();
    }

    /**
     * The deal value is built as a BigDecimal from a string, so amounts such as 10000 stay exact.
     */
    private long opportunity(int clientId, String title, String value) {
        Answer created = event("opportunities", "CREATE_OPPORTUNITY", Map.of("createOpportunity",
                Map.of("companyId", clientId, "title", title, "dealValue", new BigDecimal(value))), token);
        assertThat(created.status()).isEqualTo(200);
        return created.body().get("opportunityId").asLong();
    }

    /**
     * Inserts a CLIENT-owned USD wallet by SQL with the given opening balance, then reads back the
     * client's highest wallet id, which is the row just inserted.
     */
    private int wallet(int clientId, String balance) {
        jdbc.update("INSERT INTO dim_wallet (tenant_id, client_id, wallet_name, owner_type, currency, balance, status, is_deleted)"
                + " VALUES (?, ?, 'Client wallet', 'CLIENT', 'USD', ?, 'Active', 0)", tenantId, clientId, new BigDecimal(balance));
        return jdbc.queryForObject("SELECT MAX(id) FROM dim_wallet WHERE client_id = ?", Integer.class, clientId);
    }

    /**
     * Every invoice here is 100 plus 20 tax, so each one books a 120 Debit.
     */
    private long invoice(long oppId, int walletId, int clientId, String number) {
        Answer created = event("invoices", "CREATE_INVOICE", Map.of("createInvoice", Map.of("opportunityId", oppId, "walletId", walletId,
                "clientId", clientId, "invoiceNo", number, "amount", 100, "taxAmount", 20)), token);
        assertThat(created.status()).isEqualTo(200);
        return created.body().get("invoiceId").asLong();
    }
}
