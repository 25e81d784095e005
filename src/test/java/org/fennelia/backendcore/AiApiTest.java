/*
 * Exercises the HTTP API end to end against a running server: AI agent administration, per-tenant
 * AI model and key settings, the AI helper routes, campaigns, document templates and PDF
 * generation. Most tests create a fresh tenant with its own admin through tenantAdmin, so data of
 * one test or tenant does not show up in another, and then talk to the server through event, get,
 * send and post. Event routes carry the operation name in the X-Event header, plain routes send
 * none. PDF responses are read as bytes through exchange and parsed with PDFBox.
 */
package org.fennelia.backendcore;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.fennelia.backendcore.entity.DimSubscriptionPlan;
import org.fennelia.backendcore.entity.FactOpportunity;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.model.enums.UserType;
import org.fennelia.backendcore.repository.FactOpportunityRepository;
import org.fennelia.backendcore.repository.SubscriptionPlanRepository;
import org.fennelia.backendcore.repository.TenantRepository;

import tools.jackson.databind.JsonNode;

/**
 * AI agents, tenant AI settings, the AI routes against the AI worker stand-in, campaigns, document
 * templates and PDF generation.
 */
class AiApiTest extends ApiTestBase {

    /**
     * Shared password of every admin user created in this class.
     */
    private static final String PASSWORD = "Ai-Test-Pass1";
    /**
     * The model a tenant selects in these tests; several assertions expect it back as modelUsed.
     */
    private static final String MODEL = "openai/gpt-4o-mini";

    @Autowired
    private TenantRepository tenantRepository;
    @Autowired
    private SubscriptionPlanRepository planRepository;
    @Autowired
    private FactOpportunityRepository opportunityRepository;

    /**
     * Client used only by exchange, for the requests whose answer is read as bytes.
     */
    private final HttpClient http = HttpClient.newHttpClient();

    // ─── AI agents ───────────────────────────────────────────────────────────

    @Test
    void superAdminCreatesListsUpdatesAndSoftDeletesAgents() {
        String token = login(ADMIN_EMAIL, ADMIN_PASSWORD);
        // Shows that the agent code is trimmed and upper-cased on create; the next create with the
        // same code then gets 400.
        Answer created = event("ai-agents", "CREATE_AI_AGENT", Map.of("createAiAgent", Map.of(
                "agentCode", " invoice_reader ", "systemPrompt", "Read invoices", "secretKey", "sk-agent-1")), token);
        assertThat(created.status()).isEqualTo(200);
        assertThat(created.body().get("agentCode").asString()).isEqualTo("INVOICE_READER");
        int agentId = created.body().get("agentId").asInt();
        assertThat(event("ai-agents", "CREATE_AI_AGENT", Map.of("createAiAgent", Map.of(
                "agentCode", "INVOICE_READER", "secretKey", "sk-agent-2")), token).status()).isEqualTo(400);
        event("ai-agents", "CREATE_AI_AGENT", Map.of("createAiAgent", Map.of(
                "agentCode", "SECOND_AGENT", "secretKey", "sk-agent-3")), token);

        // The list honours page and size, and never carries the key.
        Answer list = get("/api/ai-agents/event/agent-list?page=0&size=100", token);
        assertThat(list.body().get("content").findValuesAsString("agentCode")).contains("INVOICE_READER", "SECOND_AGENT");
        assertThat(list.body().toString()).doesNotContain("secretKey").doesNotContain("sk-agent");
        // size=1 caps the page at one entry although at least two agents exist.
        assertThat(get("/api/ai-agents/event/agent-list?page=0&size=1", token).body().get("content").size()).isEqualTo(1);

        // The update sends only agentId and systemPrompt; the new prompt then shows up in the
        // list.
        Answer updated = send("PUT", "/api/ai-agents/event", "UPDATE_AI_AGENT",
                Map.of("updateAiAgent", Map.of("agentId", agentId, "systemPrompt", "Read all invoices")), token);
        assertThat(updated.status()).isEqualTo(200);
        assertThat(agentList(token).toString()).contains("Read all invoices");

        assertThat(send("PUT", "/api/ai-agents/event", "SOFT_DELETE_AI_AGENT",
                Map.of("softDeleteAiAgent", Map.of("agentId", agentId)), token).status()).isEqualTo(200);
        // Once soft-deleted the agent is gone from the list, and updating it answers 400 with a
        // not-found message.
        assertThat(agentList(token).findValuesAsString("agentCode")).doesNotContain("INVOICE_READER");
        Answer gone = send("PUT", "/api/ai-agents/event", "UPDATE_AI_AGENT",
                Map.of("updateAiAgent", Map.of("agentId", agentId, "systemPrompt", "x")), token);
        assertThat(gone.status()).isEqualTo(400);
        assertThat(gone.body().get("message").asString()).isEqualTo("AI agent not found with ID: " + agentId);

        // Only a super admin manages agents.
        String tenantAdmin = tenantAdmin("agents");
        assertThat(event("ai-agents", "CREATE_AI_AGENT", Map.of("createAiAgent", Map.of(
                "agentCode", "MINE", "secretKey", "k")), tenantAdmin).status()).isEqualTo(403);
    }

    private JsonNode agentList(String token) {
        return get("/api/ai-agents/event/agent-list?page=0&size=100", token).body().get("content");
    }

    // ─── Tenant AI settings ──────────────────────────────────────────────────

    @Test
    void tenantAdminSetsExtractorKeyAndModelButNoUnknownModel() {
        String token = tenantAdmin("settings");
        // A new tenant starts with no stored key.
        assertThat(get("/api/tenant/ai-agents/bank-statement-extractor", token).body().get("hasSecretKey").asBoolean()).isFalse();
        assertThat(get("/api/tenant/ai-agents/supported-models", token).body().findValuesAsString("modelId"))
                .contains(MODEL, "openai/gpt-oss-20b:free");

        // A model outside the supported list is refused even with a key; the message starts with
        // the requested model id.
        Answer unknown = putSettings(Map.of("model", "acme/unknown-model", "secretKey", "sk-x"), token);
        assertThat(unknown.status()).isEqualTo(400);
        assertThat(unknown.body().get("message").asString()).startsWith("Unsupported model: acme/unknown-model");
        // A supported model without a key is also 400 while the tenant has no stored key yet.
        assertThat(putSettings(Map.of("model", MODEL), token).status()).isEqualTo(400);

        // The key is sent with spaces around it; a mask of eight dots plus 1234 shows the spaces
        // were trimmed before storing.
        Answer saved = putSettings(Map.of("model", MODEL, "secretKey", " sk-or-abcd1234 "), token);
        assertThat(saved.status()).isEqualTo(200);
        assertThat(saved.body().get("maskedSecretKey").asString()).isEqualTo("••••••••1234");
        // Leaving the key out changes the model and keeps the stored key.
        putSettings(Map.of("model", "anthropic/claude-3.5-haiku"), token);
        JsonNode config = get("/api/tenant/ai-agents/bank-statement-extractor", token).body();
        assertThat(config.get("modelName").asString()).isEqualTo("anthropic/claude-3.5-haiku");
        assertThat(config.get("maskedSecretKey").asString()).endsWith("1234");
        // Saving settings leaves the extractor active.
        assertThat(config.get("isActive").asBoolean()).isTrue();
    }

    // ─── AI routes ───────────────────────────────────────────────────────────

    @Test
    void projectAndMailHelpComeFromTheWorkerWithTheTenantsModel() {
        String token = tenantAdmin("routes");
        // Settings are saved first because the AI routes use the tenant's own key and model.
        putSettings(Map.of("model", MODEL, "secretKey", "sk-or-routes"), token);

        Answer enhanced = post("/api/projects/ai/enhance-description", Map.of(
                "itemType", "Task", "title", "Checkout page", "existingDescription", "", "parentContext", "Shop relaunch"), token);
        assertThat(enhanced.status()).isEqualTo(200);
        assertThat(enhanced.body().get("description").asString()).contains("Checkout page").contains("Shop relaunch");
        // The text is rewritten from existingDescription: runs of spaces collapse, the first
        // letter is capitalised and a full stop is added.
        assertThat(post("/api/projects/ai/enhance-description", Map.of(
                "title", "T", "existingDescription", "fix the  login   bug"), token).body().get("description").asString())
                .isEqualTo("Fix the login bug.");

        Answer plan = post("/api/projects/ai/generate-plan", Map.of("projectType", "Business",
                "brief", "Open a shop in Berlin. Hire two sellers."), token);
        assertThat(plan.status()).isEqualTo(200);
        // modelUsed echoes the model saved in the settings above.
        assertThat(plan.body().get("modelUsed").asString()).isEqualTo(MODEL);
        assertThat(plan.body().get("project").get("type").asString()).isEqualTo("Business");
        // Each sentence of the brief becomes one child of the first plan item, in order.
        assertThat(plan.body().get("items").get(0).get("children").findValuesAsString("title"))
                .containsExactly("Open a shop in Berlin.", "Hire two sellers.");

        Answer converted = post("/api/projects/ai/convert-plan", Map.of("projectType", "Technical",
                "planText", "# Website\n## Design\n- Wireframes\n## Build\n- Frontend\n- Backend"), token);
        // In the plan text, the # heading names the project, ## headings become items and - lines
        // become children of the item above, so Build holds Frontend and Backend.
        assertThat(converted.body().get("project").get("name").asString()).isEqualTo("Website");
        assertThat(converted.body().get("items").findValuesAsString("title")).contains("Design", "Build");
        assertThat(converted.body().get("items").get(1).get("children").findValuesAsString("title"))
                .containsExactly("Frontend", "Backend");
        // projectType is matched case-sensitively: Technical is accepted above, technical is
        // refused.
        Answer badType = post("/api/projects/ai/generate-plan", Map.of("projectType", "technical", "brief", "x"), token);
        assertThat(badType.status()).isEqualTo(400);
        assertThat(badType.body().get("message").asString()).startsWith("Invalid projectType: technical");

        Answer draft = post("/api/communication/mail/ai/draft-reply", Map.of("subject", "Offer",
                "incomingBody", "Can you send the invoice by Friday?", "tone", "formal"), token);
        assertThat(draft.status()).isEqualTo(200);
        // The formal tone opens with a salutation, refers to the incoming text and quotes it with
        // a > prefix.
        assertThat(draft.body().get("text").asString()).startsWith("Dear sender,")
                .contains("Regarding \"Can you send the invoice by Friday?\"")
                .contains("> Can you send the invoice by Friday?");
        assertThat(draft.body().get("modelUsed").asString()).isEqualTo(MODEL);

        Answer summary = post("/api/communication/mail/ai/summarize-thread", Map.of("threadText",
                "From: Ann\nWe meet on Monday. Bring the slides.\nFrom: Bob\nI will bring them."), token);
        // The summary counts the From: lines as messages, names their senders and lists the
        // request as a bullet.
        assertThat(summary.body().get("text").asString()).contains("2 message(s) from Ann, Bob")
                .contains("- Bring the slides.");

        Answer translated = post("/api/communication/mail/ai/translate", Map.of("text", "Thank you for the meeting",
                "targetLanguage", "German"), token);
        // Translation goes word by word: known words are replaced, and an unknown one such as for
        // is kept.
        assertThat(translated.body().get("text").asString()).isEqualTo("Danke Sie for die Besprechung");
    }

    @Test
    void aiHelpNeedsTheTenantsOwnKey() {
        // Another tenant's key is no use: this tenant has none yet.
        String token = tenantAdmin("nokey");
        putSettings(Map.of("model", MODEL, "secretKey", "sk-someone-else"), tenantAdmin("haskey"));
        Answer enhance = post("/api/projects/ai/enhance-description", Map.of("title", "T"), token);
        assertThat(enhance.status()).isEqualTo(400);
        // The refusal says no API key is configured for this tenant; translation is refused the
        // same way.
        assertThat(enhance.body().get("message").asString()).startsWith("No OpenRouter API key configured for this tenant yet");
        assertThat(post("/api/communication/mail/ai/translate", Map.of("text", "hi", "targetLanguage", "de"), token)
                .status()).isEqualTo(400);
    }

    // ─── Campaigns ───────────────────────────────────────────────────────────

    @Test
    void campaignsAreCreatedReadListedUpdatedAndSoftDeleted() {
        String token = tenantAdmin("campaigns");
        Answer created = event("campaigns", "CREATE_CAMPAIGN", Map.of("createCampaign", Map.of(
                "name", "Spring sale", "type", "Email", "budget", 500, "startDate", "2026-03-01")), token);
        assertThat(created.status()).isEqualTo(200);
        // Id of the first campaign, used for every later read, update and delete.
        long id = created.body().get("campaignId").asLong();
        // Created with status Active so the status filter below has exactly one match.
        event("campaigns", "CREATE_CAMPAIGN", Map.of("createCampaign", Map.of(
                "name", "Summer ads", "type", "Social", "status", "Active")), token);

        JsonNode campaign = get("/api/campaigns/event/campaign?campaignId=" + id, token).body();
        // Defaults on create: status Draft when none is given and actualSpend zero; startDate
        // comes back in the form it was sent.
        assertThat(campaign.get("status").asString()).isEqualTo("Draft");
        assertThat(campaign.get("actualSpend").decimalValue()).isEqualByComparingTo(BigDecimal.ZERO);
        assertThat(campaign.get("startDate").asString()).isEqualTo("2026-03-01");
        // The DTO has no tenant field, so the tenant entity is not part of the answer.
        assertThat(campaign.has("tenant")).isFalse();
        assertThat(get("/api/campaigns/event/campaign-list", token).body().get("content").size()).isEqualTo(2);
        assertThat(get("/api/campaigns/event/campaign-list?status=Active", token).body().get("content")
                .findValuesAsString("name")).containsExactly("Summer ads");

        Answer updated = send("PUT", "/api/campaigns/event", "UPDATE_CAMPAIGN", Map.of("updateCampaign", Map.of(
                "campaignId", id, "status", "Active", "actualSpend", 120.5)), token);
        assertThat(updated.status()).isEqualTo(200);
        campaign = get("/api/campaigns/event/campaign?campaignId=" + id, token).body();
        assertThat(campaign.get("status").asString()).isEqualTo("Active");
        // Fields absent from the update, such as name, keep their values.
        assertThat(campaign.get("name").asString()).isEqualTo("Spring sale");

        // Another tenant sees nothing of it.
        Answer foreign = get("/api/campaigns/event/campaign?campaignId=" + id, tenantAdmin("campaigns-other"));
        // A campaign of another tenant answers 400 with the same not-found message as a missing
        // id.
        assertThat(foreign.status()).isEqualTo(400);
        assertThat(foreign.body().get("message").asString()).isEqualTo("Campaign not found with ID: " + id);

        assertThat(send("PUT", "/api/campaigns/event", "SOFT_DELETE_CAMPAIGN",
                Map.of("softDeleteCampaign", Map.of("campaignId", id)), token).status()).isEqualTo(200);
        // After the soft delete reading it fails and the list shrinks from two to one.
        assertThat(get("/api/campaigns/event/campaign?campaignId=" + id, token).status()).isEqualTo(400);
        assertThat(get("/api/campaigns/event/campaign-list", token).body().get("content").size()).isEqualTo(1);
    }

    @Test
    void campaignNeedsNameTypeAndAnOwnerOfTheSameTenant() {
        String token = tenantAdmin("campaign-rules");
        // The super admin from ADMIN_EMAIL is a user outside the new tenant, so naming it as owner
        // must fail.
        User stranger = userRepository.findByEmailAndIsDeletedFalse(ADMIN_EMAIL).orElseThrow();
        assertThat(event("campaigns", "CREATE_CAMPAIGN", Map.of("createCampaign", Map.of("type", "Email")), token)
                .body().get("message").asString()).isEqualTo("Name is required");
        // A type of only a space counts as missing.
        assertThat(event("campaigns", "CREATE_CAMPAIGN", Map.of("createCampaign", Map.of("name", "N", "type", " ")), token)
                .body().get("message").asString()).isEqualTo("Type is required");
        Answer foreignOwner = event("campaigns", "CREATE_CAMPAIGN", Map.of("createCampaign", Map.of(
                "name", "N", "type", "Email", "owner", stranger.getId())), token);
        assertThat(foreignOwner.status()).isEqualTo(400);
        assertThat(foreignOwner.body().get("message").asString()).isEqualTo("Owner user not found with ID: " + stranger.getId());
    }

    // ─── Document templates and generation ───────────────────────────────────

    @Test
    void documentTemplatesKeepOneDefaultPerType() {
        String token = tenantAdmin("templates");
        // Both proposals ask to be default, and the type is accepted in lower case too.
        long first = createTemplate(token, "PROPOSAL", "Proposal A", "<p>A</p>");
        long second = createTemplate(token, "proposal", "Proposal B", "<p>B</p>");
        createTemplate(token, "INVOICE", "Invoice", "<p>I</p>");
        // An unknown type is refused with its name in the message.
        assertThat(event("document-templates", "CREATE_DOCUMENT_TEMPLATE", Map.of("createDocumentTemplate", Map.of(
                "type", "LETTER", "name", "L")), token).body().get("message").asString()).isEqualTo("Invalid template type: LETTER");

        JsonNode proposals = get("/api/document-templates/event/document-template-list?type=proposal", token).body();
        assertThat(proposals.findValuesAsString("name")).containsExactlyInAnyOrder("Proposal A", "Proposal B");
        // Only the later proposal is default, so creating a default clears the earlier default of
        // the same type.
        assertThat(defaultNames(proposals)).containsExactly("Proposal B");
        // The list must not contain a passwordHash field anywhere.
        assertThat(proposals.toString()).doesNotContain("passwordHash");

        // Marking the first template default while renaming it moves the default back to it.
        assertThat(send("PUT", "/api/document-templates/event", "UPDATE_DOCUMENT_TEMPLATE", Map.of("updateDocumentTemplate",
                Map.of("documentTemplateId", first, "isDefault", true, "name", "Proposal A2")), token).status()).isEqualTo(200);
        proposals = get("/api/document-templates/event/document-template-list?type=PROPOSAL", token).body();
        assertThat(defaultNames(proposals)).containsExactly("Proposal A2");

        send("PUT", "/api/document-templates/event", "SOFT_DELETE_DOCUMENT_TEMPLATE",
                Map.of("softDeleteDocumentTemplate", Map.of("documentTemplateId", second)), token);
        // Without a type filter the list spans all types; the deleted Proposal B is gone.
        assertThat(get("/api/document-templates/event/document-template-list", token).body().findValuesAsString("name"))
                .containsExactlyInAnyOrder("Proposal A2", "Invoice");
        // Another tenant's template list is empty.
        assertThat(get("/api/document-templates/event/document-template-list", tenantAdmin("templates-other")).body().size())
                .isZero();
    }

    private List<String> defaultNames(JsonNode templates) {
        // Names of the templates whose isDefault is true, in list order.
        return templates.valueStream().filter(t -> t.get("isDefault").asBoolean()).map(t -> t.get("name").asString()).toList();
    }

    /**
     * Every template made here asks to be the default of its type and must answer 200.
     */
    private long createTemplate(String token, String type, String name, String bodyHtml) {
        Answer answer = event("document-templates", "CREATE_DOCUMENT_TEMPLATE", Map.of("createDocumentTemplate", Map.of(
                "type", type, "name", name, "bodyHtml", bodyHtml, "isDefault", true)), token);
        assertThat(answer.status()).isEqualTo(200);
        return answer.body().get("documentTemplateId").asLong();
    }

    @Test
    void dealIsFilledIntoItsDefaultProposalAndRenderedToPdf() throws IOException {
        // Builds its own tenant and admin instead of using tenantAdmin because the deal needs the
        // Tenant entity.
        Tenant tenant = newTenant("pdf");
        String token = login(saveUser(tenant, "ai-pdf-admin@backendcore.local", PASSWORD, UserType.TENANT_ADMIN).getEmail(), PASSWORD);
        // The deal is saved straight through the repository, since it only serves as source data
        // for the document.
        FactOpportunity deal = new FactOpportunity();
        deal.setTenant(tenant);
        // The title holds &, < and > to show they come out as literal text in the PDF.
        deal.setTitle("R&D <Phase 1>");
        deal.setDealValue(new BigDecimal("1234.5"));
        deal.setCurrency("USD");
        deal.setProbability(40);
        opportunityRepository.save(deal);
        // The template mixes known placeholders, the line-item table and one unknown placeholder.
        createTemplate(token, "PROPOSAL", "Proposal", "<h1>Proposal for {{dealTitle}}</h1>"
                + "<p>Value: {{dealValue}} at {{probability}} from {{tenantName}}</p>{{lineItemsTable}}<p>{{unknownToken}}</p>");

        HttpResponse<byte[]> pdf = postForBytes("/api/documents/generate", Map.of("sourceType", "DEAL", "sourceId", deal.getId()), token);
        assertThat(pdf.statusCode()).isEqualTo(200);
        // The file name in Content-Disposition is built from the deal id.
        assertThat(pdf.headers().firstValue("Content-Disposition").orElseThrow()).contains("deal-" + deal.getId() + ".pdf");
        try (PDDocument document = Loader.loadPDF(pdf.body())) {
            String text = new PDFTextStripper().getText(document);
            // Expected rendering: 1234.5 in USD becomes USD 1234.50, probability 40 becomes 40%,
            // the tenant name comes from newTenant, an empty line-item table reads No line items.,
            // and the unknown placeholder stays as typed.
            assertThat(text).contains("Proposal for R&D <Phase 1>", "Value: USD 1234.50 at 40% from Ai Test pdf",
                    "No line items.", "{{unknownToken}}");
        }

        // A deal of another tenant, or an invoice without a default template, is refused.
        String other = tenantAdmin("pdf-other");
        createTemplate(other, "PROPOSAL", "Other", "<p>{{dealTitle}}</p>");
        // The other tenant has its own default proposal but still gets 400 for this deal.
        assertThat(postForBytes("/api/documents/generate", Map.of("sourceType", "DEAL", "sourceId", deal.getId()), other)
                .statusCode()).isEqualTo(400);
        // The JSON post helper is used here because the refusal comes back as a message, not a
        // PDF.
        assertThat(post("/api/documents/generate", Map.of("sourceType", "INVOICE", "sourceId", 1), other).body()
                .get("message").asString()).isEqualTo("No default INVOICE template found — create one first");
    }

    // ─── Helpers ─────────────────────────────────────────────────────────────

    private Tenant newTenant(String name) {
        // Tenants refer to their plan by name, so the plan row must exist; it is created only when
        // missing and reused by later calls.
        if (planRepository.findByNameAndIsDeletedFalse("AI Test Plan").isEmpty()) {
            DimSubscriptionPlan plan = new DimSubscriptionPlan();
            plan.setName("AI Test Plan");
            // Modules are stored as a JSON array string.
            plan.setModules("[\"CRM\",\"PROJECT\",\"COMMUNICATION\"]");
            plan.setIsDeleted(false);
            planRepository.save(plan);
        }
        Tenant tenant = new Tenant();
        tenant.setBusinessName("Ai Test " + name);
        tenant.setSubscriptionPlan("AI Test Plan");
        tenant.setStatus("Active");
        return tenantRepository.save(tenant);
    }

    /** A new tenant with a tenant admin; answers the admin's token. */
    private String tenantAdmin(String name) {
        // The email is derived from name, so each call in this class passes a different name.
        User admin = saveUser(newTenant(name), "ai-" + name + "@backendcore.local", PASSWORD, UserType.TENANT_ADMIN);
        return login(admin.getEmail(), PASSWORD);
    }

    private Answer putSettings(Map<String, ?> body, String token) {
        // Settings use a plain PUT, so no X-Event header is sent.
        return send("PUT", "/api/tenant/ai-agents/bank-statement-extractor", null, body, token);
    }

    private Answer post(String path, Map<String, ?> body, String token) {
        return send("POST", path, null, body, token);
    }

    private Answer send(String method, String path, String event, Map<String, ?> body, String token) {
        // Delegates to the base class's call with X-Event as header name and the event as its
        // value, null for plain routes.
        return call(method, path, body, token, "X-Event", event);
    }

    private HttpResponse<byte[]> postForBytes(String path, Map<String, ?> body, String token) {
        return exchange("POST", path, null, body, token);
    }

    private HttpResponse<byte[]> exchange(String method, String path, String event, Map<String, ?> body, String token) {
        // Builds the request directly so the body can be read as raw bytes.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path))
                .header("Authorization", "Bearer " + token)
                .header("Content-Type", "application/json")
                .method(method, HttpRequest.BodyPublishers.ofString(objectMapper.writeValueAsString(body)));
        // X-Event is added only for event routes.
        if (event != null) {
            request.header("X-Event", event);
        }
        try {
            return http.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
        } catch (IOException | InterruptedException ex) {
            // Checked send failures are rethrown unchecked so the helpers need no throws clause.
            throw new IllegalStateException(ex);
        }
    }
}
