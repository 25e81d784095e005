/*
 * Drives the project-management HTTP API end to end as the tenant's super admin. Each test gets a
 * token through token(), builds fixtures with createProject and createWorkitem, changes state with
 * PUT requests tagged by an X-Event header (putPath, moveTo), and reads the result back as JSON to
 * assert on it. Webhook delivery is checked against a local HttpServer from receiver(), whose
 * handler thread appends signature and body pairs to a list that the test thread then inspects.
 * hmac recomputes the expected signature from the subscription secret. Some tests add
 * System.nanoTime() suffixes so their filtered lists hold only their own rows.
 */
package org.fennelia.backendcore;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.http.HttpClient;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.fennelia.backendcore.repository.AutomationRunRepository;

import com.sun.net.httpserver.HttpServer;

import tools.jackson.databind.JsonNode;

/**
 * Projects, work items, templates, time entries, wiki pages, automation and workflow rules,
 * webhook subscriptions and objectives, as the super admin of tenant 1.
 */
class ProjectApiTest extends ApiTestBase {

    private final HttpClient http = HttpClient.newHttpClient();

    /**
     * Read directly in the automation test to check the run recorded for a workitem, without going
     * through HTTP.
     */
    @Autowired
    private AutomationRunRepository automationRunRepository;

    @Test
    void projectIsCreatedReadListedUpdatedAndSoftDeletedWithItsWorkitems() {
        String token = token();
        // A unique status lets the filtered list below match only this project, so
        // containsExactly("Apollo") is not upset by projects that other tests create.
        String status = "Status-" + System.nanoTime();
        long projectId = createProject(token, "Apollo", "Software", status);
        createWorkitem(token, projectId, "First", "Task", "New", "Low");

        // Currency USD and progress 0 were never sent, so they come from the server's defaults;
        // the tenant must not appear in the response.
        Answer got = get("/api/projects/event/project?projectId=" + projectId, token);
        assertThat(got.status()).isEqualTo(200);
        assertThat(got.body().get("name").asString()).isEqualTo("Apollo");
        assertThat(got.body().get("currency").asString()).isEqualTo("USD");
        assertThat(got.body().get("progress").asInt()).isZero();
        assertThat(got.body().has("tenant")).isFalse();

        Answer list = get("/api/projects/event/project-list?status=" + status, token);
        assertThat(list.body().get("content").findValuesAsString("name")).containsExactly("Apollo");

        // Only name and progress are sent; the read after it shows the update is partial, because
        // type keeps its created value "Software".
        Answer updated = putPath("/api/projects/event", "UPDATE_PROJECT",
                Map.of("updateProject", Map.of("projectId", projectId, "progress", 40, "name", "Apollo II")), token);
        assertThat(updated.status()).isEqualTo(200);
        JsonNode after = get("/api/projects/event/project?projectId=" + projectId, token).body();
        assertThat(after.get("name").asString()).isEqualTo("Apollo II");
        assertThat(after.get("progress").asInt()).isEqualTo(40);
        assertThat(after.get("type").asString()).isEqualTo("Software");

        // The soft delete reports how many workitems it removed with the project: one here, the
        // workitem created above.
        Answer deleted = putPath("/api/projects/event", "SOFT_DELETE_PROJECT",
                Map.of("softDeleteProject", Map.of("projectId", projectId)), token);
        assertThat(deleted.body().get("workitemsDeleted").asInt()).isEqualTo(1);
        Answer gone = get("/api/projects/event/project?projectId=" + projectId, token);
        // A soft-deleted project is reported with the same 400 not-found message as an id that
        // never existed.
        assertThat(gone.status()).isEqualTo(400);
        assertThat(gone.body().get("message").asString()).isEqualTo("Project not found with ID: " + projectId);
    }

    @Test
    void projectAndWorkitemRequireTheirFields() {
        String token = token();
        // A priority of only spaces counts as missing, so the check rejects blank values as well
        // as absent ones.
        Answer noPriority = event("projects", "CREATE_PROJECT", Map.of("createProject",
                Map.of("name", "X", "type", "Software", "status", "Active", "priority", "  ")), token);
        assertThat(noPriority.status()).isEqualTo(400);
        assertThat(noPriority.body().get("message").asString()).isEqualTo("Project priority is required");

        // 999999 is used as an id that no project has; the workitem is refused before anything is
        // saved.
        Answer unknownProject = event("projects/workitems", "CREATE_WORKITEM", Map.of("createWorkitem",
                Map.of("projectId", 999999, "title", "T", "type", "Task", "status", "New", "priority", "Low")), token);
        assertThat(unknownProject.status()).isEqualTo(400);
        assertThat(unknownProject.body().get("message").asString()).isEqualTo("Project not found with ID: 999999");
    }

    @Test
    void workitemIsCreatedReadListedUpdatedAndSoftDeleted() {
        String token = token();
        long projectId = createProject(token, "Gemini", "Software", "Active");
        long workitemId = createWorkitem(token, projectId, "Design", "Task", "New", "High");
        createWorkitem(token, projectId, "Build", "Task", "New", "Low");

        Answer got = get("/api/projects/workitems/event/workitem?workitemId=" + workitemId, token);
        assertThat(got.status()).isEqualTo(200);
        assertThat(got.body().get("title").asString()).isEqualTo("Design");
        assertThat(got.body().get("project").get("name").asString()).isEqualTo("Gemini");

        // The list order is not part of the contract here, so only the set of titles is compared.
        Answer list = get("/api/projects/workitems/event/workitem-list?projectId=" + projectId, token);
        assertThat(list.body().get("content").findValuesAsString("title")).containsExactlyInAnyOrder("Design", "Build");

        // The update sends status and assignedTo only; the read after it confirms the priority
        // "High" set at creation is kept.
        putPath("/api/projects/workitems/event", "UPDATE_WORKITEM",
                Map.of("updateWorkitem", Map.of("workitemId", workitemId, "status", "Active", "assignedTo", "ann")), token);
        JsonNode after = get("/api/projects/workitems/event/workitem?workitemId=" + workitemId, token).body();
        assertThat(after.get("status").asString()).isEqualTo("Active");
        assertThat(after.get("priority").asString()).isEqualTo("High");

        // After the soft delete, the single read fails with 400 and the list keeps only "Build".
        putPath("/api/projects/workitems/event", "SOFT_DELETE_WORKITEM",
                Map.of("softDeleteWorkitem", Map.of("workitemId", workitemId)), token);
        assertThat(get("/api/projects/workitems/event/workitem?workitemId=" + workitemId, token).status()).isEqualTo(400);
        assertThat(get("/api/projects/workitems/event/workitem-list?projectId=" + projectId, token)
                .body().get("content").findValuesAsString("title")).containsExactly("Build");
    }

    @Test
    void workitemTemplatesAreListedByTypeUpdatedAndDeletedAndCheckTheirPriority() {
        String token = token();
        // The lowercase "medium" is accepted while "Urgent" is refused below, so the priority
        // check ignores case but allows only a fixed set of names.
        Answer created = event("workitem-templates", "CREATE_WORKITEM_TEMPLATE", Map.of("createWorkitemTemplate",
                Map.of("type", "Spike", "name", "Research spike", "defaultPriority", "medium", "defaultEstimateHours", 4)), token);
        assertThat(created.status()).isEqualTo(200);
        long templateId = created.body().get("templateId").asLong();

        Answer badPriority = event("workitem-templates", "CREATE_WORKITEM_TEMPLATE", Map.of("createWorkitemTemplate",
                Map.of("type", "Spike", "name", "Bad", "defaultPriority", "Urgent")), token);
        assertThat(badPriority.status()).isEqualTo(400);
        assertThat(badPriority.body().get("message").asString()).startsWith("Invalid priority: 'Urgent'");

        // The trailing space in "Spike: " must survive the round trip, which the list read checks.
        putPath("/api/workitem-templates/event", "UPDATE_WORKITEM_TEMPLATE",
                Map.of("updateWorkitemTemplate", Map.of("templateId", templateId, "defaultTitle", "Spike: ")), token);
        // Unlike the project and workitem lists, the template list is a bare JSON array, so names
        // are read from the root node and not from "content".
        JsonNode list = get("/api/workitem-templates/event/workitem-template-list?type=Spike", token).body();
        assertThat(list.findValuesAsString("name")).containsExactly("Research spike");
        assertThat(list.get(0).get("defaultTitle").asString()).isEqualTo("Spike: ");

        putPath("/api/workitem-templates/event", "SOFT_DELETE_WORKITEM_TEMPLATE",
                Map.of("softDeleteWorkitemTemplate", Map.of("templateId", templateId)), token);
        // Once soft-deleted, the template drops out of the type-filtered list, which leaves it
        // empty.
        assertThat(get("/api/workitem-templates/event/workitem-template-list?type=Spike", token).body()).isEmpty();
    }

    @Test
    void loggedTimeIsListedAndTotalledPerWorkitemAndProject() {
        String token = token();
        long projectId = createProject(token, "Mercury", "Software", "Active");
        long first = createWorkitem(token, projectId, "A", "Task", "New", "Low");
        long second = createWorkitem(token, projectId, "B", "Task", "New", "Low");

        // Creation answers 201 and fills userName from the logged-in user, not from the request.
        Answer logged = call("POST", "/api/projects/time-entries",
                Map.of("workitemId", first, "minutes", 90, "entryDate", "2026-03-01", "note", "setup"), token);
        assertThat(logged.status()).isEqualTo(201);
        assertThat(logged.body().get("userName").asString()).isEqualTo("Super Admin");
        call("POST", "/api/projects/time-entries", Map.of("workitemId", first, "minutes", 30, "entryDate", "2026-03-02"), token);
        long other = call("POST", "/api/projects/time-entries",
                Map.of("workitemId", second, "minutes", 15, "entryDate", "2026-03-02"), token).body().get("id").asLong();

        // Entries for a workitem come back newest entry date first, so the entry logged second is
        // listed first.
        assertThat(get("/api/projects/time-entries/workitem/" + first, token).body().findValuesAsString("entryDate"))
                .containsExactly("2026-03-02", "2026-03-01");
        // The total is 90 + 30 = 120 minutes for the first workitem.
        assertThat(get("/api/projects/time-entries/workitem/" + first + "/total-minutes", token)
                .body().get("totalMinutes").asInt()).isEqualTo(120);
        // Totals form a JSON object keyed by workitem id as text, for example {"<first>": 120,
        // "<second>": 15}.
        JsonNode totals = get("/api/projects/time-entries/project/" + projectId + "/totals", token).body();
        assertThat(totals.get(String.valueOf(first)).asInt()).isEqualTo(120);
        assertThat(totals.get(String.valueOf(second)).asInt()).isEqualTo(15);

        assertThat(call("DELETE", "/api/projects/time-entries/" + other, null, token).status()).isEqualTo(204);
        // When a workitem's last entry is deleted, its key disappears from the totals instead of
        // showing 0.
        assertThat(get("/api/projects/time-entries/project/" + projectId + "/totals", token).body().has(String.valueOf(second))).isFalse();
        // A zero-minute entry is refused with 400.
        assertThat(call("POST", "/api/projects/time-entries", Map.of("workitemId", first, "minutes", 0, "entryDate", "2026-03-02"), token)
                .status()).isEqualTo(400);
    }

    @Test
    void wikiPagesFormATreeThatRefusesCyclesAndDeletesWithItsChildren() {
        String token = token();
        long projectId = createProject(token, "Wiki home", "Software", "Active");
        String base = "/api/projects/" + projectId + "/wiki-pages";
        // A page created without parentId becomes a root of the project's tree.
        long root = call("POST", base, Map.of("title", "Root", "bodyHtml", "<p>r</p>"), token).body().get("id").asLong();
        Answer child = call("POST", base, Map.of("title", "Child", "parentId", root, "orderIndex", 1), token);
        assertThat(child.status()).isEqualTo(201);
        long childId = child.body().get("id").asLong();
        long otherProject = createProject(token, "Elsewhere", "Software", "Active");
        // A parent page must belong to the same project as its new child, even though the id
        // exists.
        assertThat(call("POST", "/api/projects/" + otherProject + "/wiki-pages", Map.of("title", "X", "parentId", root), token)
                .body().get("message").asString()).isEqualTo("Parent page does not belong to this project");

        // Making root a child of its own child would close the loop root → child → root, so the
        // move is refused.
        Answer cycle = call("PUT", base + "/" + root, Map.of("parentId", childId), token);
        assertThat(cycle.status()).isEqualTo(400);
        assertThat(cycle.body().get("message").asString()).isEqualTo("Cannot move a page under its own descendant");
        // A PUT that carries only a title leaves the page's parent unchanged.
        Answer renamed = call("PUT", base + "/" + childId, Map.of("title", "Child page"), token);
        assertThat(renamed.body().get("parentId").asLong()).isEqualTo(root);

        JsonNode pages = get(base, token).body();
        assertThat(pages.findValuesAsString("title")).containsExactly("Root", "Child page");

        // Deleting the root also removes its child, which leaves the project's page list empty.
        assertThat(call("DELETE", base + "/" + root, null, token).status()).isEqualTo(204);
        assertThat(get(base, token).body()).isEmpty();
    }

    @Test
    void automationRuleFiresOnlyWhenItsConditionMatchesAndPublishesToEnabledSubscribers() throws Exception {
        String token = token();
        // The receiver's handler thread writes to this list while the test thread reads it, hence
        // the thread-safe copy-on-write list.
        List<Map.Entry<String, String>> received = new CopyOnWriteArrayList<>();
        HttpServer receiver = receiver(received);
        // 0 means no subscription was created, so the finally block knows whether there is one to
        // delete.
        long subscriptionId = 0;
        try {
            // The subscription targets the receiver's free local port and listens only for the
            // "workitem.urgent-done" event type.
            Answer sub = call("POST", "/api/projects/webhook-subscriptions", Map.of("name", "hook",
                    "targetUrl", "http://127.0.0.1:" + receiver.getAddress().getPort() + "/hook",
                    "eventTypes", List.of("workitem.urgent-done")), token);
            subscriptionId = sub.body().get("id").asLong();
            long projectId = createProject(token, "Automated", "Software", "Active");
            // The rule fires when a workitem moves to Done and its priority equals "high"; its
            // first action assigns "reviewer" and its second publishes the webhook event.
            Answer rule = call("POST", "/api/projects/automation-rules", Map.of("projectId", projectId, "name", "urgent done",
                    "triggerType", "STATUS_CHANGED", "triggerConfig", Map.of("toStatus", "Done"),
                    "conditions", List.of(Map.of("field", "priority", "operator", "eq", "value", "high")),
                    "actions", List.of(Map.of("type", "SET_FIELD", "params", Map.of("field", "assignedTo", "value", "reviewer")),
                            Map.of("type", "WEBHOOK", "params", Map.of("eventType", "workitem.urgent-done")))), token);
            assertThat(rule.status()).isEqualTo(201);
            assertThat(get("/api/projects/automation-rules?projectId=" + projectId, token).body().findValuesAsString("name"))
                    .containsExactly("urgent done");

            // Neither move fires the rule: the Low item reaches Done but fails the priority
            // condition, and the High item changes status but not to Done.
            long low = createWorkitem(token, projectId, "Minor", "Task", "New", "Low");
            long high = createWorkitem(token, projectId, "Major", "Task", "New", "High");
            moveTo(token, low, "Done");
            moveTo(token, high, "Active");
            assertThat(received).isEmpty();
            // The High item now meets both trigger and condition; the lowercase condition value
            // "high" matches the stored "High".
            moveTo(token, high, "Done");

            assertThat(workitem(token, low).get("assignedTo").isNull()).isTrue();
            assertThat(workitem(token, high).get("assignedTo").asString()).isEqualTo("reviewer");
            // Exactly one run is recorded for the High workitem, and it succeeded.
            assertThat(automationRunRepository.findAll()).filteredOn(r -> r.getWorkitem().getId() == high)
                    .singleElement().satisfies(r -> assertThat(r.getSuccess()).isTrue());
            assertThat(received).hasSize(1);
            JsonNode delivered = objectMapper.readTree(received.getFirst().getValue());
            assertThat(delivered.get("event").asString()).isEqualTo("workitem.urgent-done");
            assertThat(delivered.get("data").get("workitemId").asLong()).isEqualTo(high);
            // The signature header is "sha256=" followed by the hex HMAC-SHA256 of the exact
            // delivered body, keyed with the secret returned when the subscription was created.
            assertThat(received.getFirst().getKey()).isEqualTo("sha256=" + hmac(sub.body().get("secret").asString(),
                    received.getFirst().getValue()));

            // A disabled subscription gets nothing; a deleted rule no longer fires.
            assertThat(call("PATCH", "/api/projects/webhook-subscriptions/" + subscriptionId + "/enabled",
                    Map.of("enabled", false), token).status()).isEqualTo(204);
            // With the subscription disabled the rule still runs its SET_FIELD action, but no new
            // delivery arrives, so the count stays at 1.
            long again = createWorkitem(token, projectId, "Major 2", "Task", "New", "High");
            moveTo(token, again, "Done");
            assertThat(received).hasSize(1);
            assertThat(workitem(token, again).get("assignedTo").asString()).isEqualTo("reviewer");
            assertThat(call("DELETE", "/api/projects/automation-rules/" + rule.body().get("id").asLong(), null, token)
                    .status()).isEqualTo(204);
            // After the rule is deleted, a High item moved to Done keeps a null assignee.
            long third = createWorkitem(token, projectId, "Major 3", "Task", "New", "High");
            moveTo(token, third, "Done");
            assertThat(workitem(token, third).get("assignedTo").isNull()).isTrue();
        } finally {
            // stop(0) shuts the receiver down without waiting; deleting the subscription keeps it
            // from outliving this test.
            receiver.stop(0);
            if (subscriptionId != 0) {
                call("DELETE", "/api/projects/webhook-subscriptions/" + subscriptionId, null, token);
            }
        }
    }

    @Test
    void webhookSubscriptionsAreListedWithoutSecretToggledAndDeleted() {
        String token = token();
        // No event types are given, and the listing below shows an empty eventTypes array.
        Answer created = call("POST", "/api/projects/webhook-subscriptions",
                Map.of("name", "listed", "targetUrl", "http://127.0.0.1:9/none"), token);
        assertThat(created.status()).isEqualTo(201);
        // The secret comes back as 64 characters only in the creation response; the listing must
        // not include it.
        assertThat(created.body().get("secret").asString()).hasSize(64);
        long id = created.body().get("id").asLong();

        call("PATCH", "/api/projects/webhook-subscriptions/" + id + "/enabled", Map.of("enabled", false), token);
        // find returns null when the id is missing, which is what the check after deletion relies
        // on.
        JsonNode listed = find(get("/api/projects/webhook-subscriptions", token).body(), id);
        assertThat(listed.has("secret")).isFalse();
        assertThat(listed.get("enabled").asBoolean()).isFalse();
        assertThat(listed.get("eventTypes")).isEmpty();

        assertThat(call("DELETE", "/api/projects/webhook-subscriptions/" + id, null, token).status()).isEqualTo(204);
        assertThat(find(get("/api/projects/webhook-subscriptions", token).body(), id)).isNull();
        // A subscription without a targetUrl is refused with 400.
        assertThat(call("POST", "/api/projects/webhook-subscriptions", Map.of("name", "no url"), token).status()).isEqualTo(400);
    }

    @Test
    void workflowRulesRefuseMissingRequiredFieldsAndLeavingATerminalStatus() {
        String token = token();
        // A unique project type keeps workflow rules from other runs out of the count and lookup
        // below.
        String type = "Flow-" + System.nanoTime();
        // The rule says a workitem may enter "Review" only once assignedTo is set.
        Answer review = call("PUT", "/api/projects/workflow-rules",
                Map.of("projectType", type, "status", "Review", "requiredFields", List.of("assignedTo")), token);
        assertThat(review.status()).isEqualTo(200);
        call("PUT", "/api/projects/workflow-rules", Map.of("projectType", type, "status", "Done", "terminal", true), token);
        // The same pair, in another case, replaces the rule rather than adding one.
        Answer again = call("PUT", "/api/projects/workflow-rules",
                Map.of("projectType", type.toUpperCase(), "status", "review", "requiredFields", List.of("assignedTo", "priority")), token);
        // The upsert matched the existing Review rule despite the different case and kept its id.
        assertThat(again.body().get("id").asLong()).isEqualTo(review.body().get("id").asLong());
        // Two rules remain for this type (Review and Done), and both still carry the type in its
        // original case, because the uppercase PUT updated the existing rule instead of storing a
        // new type.
        assertThat(get("/api/projects/workflow-rules", token).body().findValuesAsString("projectType")).filteredOn(type::equals).hasSize(2);

        long projectId = createProject(token, "Governed", type, "Active");
        long workitemId = createWorkitem(token, projectId, "Gated", "Task", "New", "Low");
        // Without an assignee the move to Review is refused, and the status stays "New".
        Answer refused = moveTo(token, workitemId, "Review");
        assertThat(refused.status()).isEqualTo(400);
        assertThat(refused.body().get("message").asString()).isEqualTo("Field 'assignedTo' is required for status 'Review'");
        assertThat(workitem(token, workitemId).get("status").asString()).isEqualTo("New");

        putPath("/api/projects/workitems/event", "UPDATE_WORKITEM",
                Map.of("updateWorkitem", Map.of("workitemId", workitemId, "assignedTo", "ann")), token);
        // With assignedTo set, the required-field check passes; moving to the terminal Done status
        // is allowed.
        assertThat(moveTo(token, workitemId, "Review").status()).isEqualTo(200);
        assertThat(moveTo(token, workitemId, "Done").status()).isEqualTo(200);
        // Leaving the terminal Done status is refused with a message naming both statuses.
        Answer reopened = moveTo(token, workitemId, "Active");
        assertThat(reopened.status()).isEqualTo(400);
        assertThat(reopened.body().get("message").asString()).isEqualTo("Status 'Done' is terminal; the workitem cannot move to 'Active'");

        // Deleting the rule opens the status again.
        long doneRule = find(get("/api/projects/workflow-rules", token).body(), type, "Done").get("id").asLong();
        // Once the Done rule is deleted, Done is no longer terminal and the move succeeds.
        assertThat(call("DELETE", "/api/projects/workflow-rules/" + doneRule, null, token).status()).isEqualTo(204);
        assertThat(moveTo(token, workitemId, "Active").status()).isEqualTo(200);
    }

    @Test
    void objectivesLinkProjectsAndAutoRollupKeyResultsFollowTheirProgress() {
        String token = token();
        long slow = createProject(token, "Slow", "Software", "Active");
        long fast = createProject(token, "Fast", "Software", "Active");
        // These progress values, 40 and 70, feed the auto-rollup key result below.
        putPath("/api/projects/event", "UPDATE_PROJECT", Map.of("updateProject", Map.of("projectId", slow, "progress", 40)), token);
        putPath("/api/projects/event", "UPDATE_PROJECT", Map.of("updateProject", Map.of("projectId", fast, "progress", 70)), token);

        Answer created = call("POST", "/api/objectives",
                Map.of("title", "Ship it", "period", "2026-Q1", "projectIds", List.of(slow, fast)), token);
        assertThat(created.status()).isEqualTo(201);
        assertThat(created.body().get("status").asString()).isEqualTo("Active");
        long objectiveId = created.body().get("id").asLong();

        // An auto-rollup result takes its current value from the linked projects: start + (target
        // − start) × mean progress / 100 = 0 + 200 × 55 / 100 = 110.
        Answer auto = call("POST", "/api/objectives/" + objectiveId + "/key-results",
                Map.of("title", "Features", "startValue", 0, "targetValue", 200, "autoRollup", true), token);
        assertThat(auto.status()).isEqualTo(201);
        assertThat(auto.body().get("currentValue").decimalValue()).isEqualByComparingTo("110");
        // A result without autoRollup keeps whatever currentValue it is given, here 3 and then 5
        // after the PUT.
        Answer manual = call("POST", "/api/objectives/" + objectiveId + "/key-results",
                Map.of("title", "Customers", "startValue", 0, "targetValue", 10, "currentValue", 3), token);
        long manualId = manual.body().get("id").asLong();
        // The PUT sends the full set of fields, not just the changed currentValue.
        call("PUT", "/api/objectives/" + objectiveId + "/key-results/" + manualId,
                Map.of("title", "Customers", "startValue", 0, "targetValue", 10, "currentValue", 5), token);

        // Re-linking to the fast project alone moves the rollup to 70 %; the manual result keeps its value.
        Answer updated = call("PUT", "/api/objectives/" + objectiveId, Map.of("status", "At risk", "projectIds", List.of(fast)), token);
        assertThat(updated.body().get("linkedProjectNames").valueStream().map(JsonNode::asString).toList()).containsExactly("Fast");
        JsonNode got = get("/api/objectives/" + objectiveId, token).body();
        assertThat(got.get("status").asString()).isEqualTo("At risk");
        assertThat(got.get("keyResults").findValuesAsString("title")).containsExactlyInAnyOrder("Features", "Customers");
        // With only the fast project linked, the rollup becomes 200 × 70 / 100 = 140.
        assertThat(find(got.get("keyResults"), auto.body().get("id").asLong()).get("currentValue").decimalValue()).isEqualByComparingTo("140");
        assertThat(find(got.get("keyResults"), manualId).get("currentValue").decimalValue()).isEqualByComparingTo("5");

        assertThat(call("DELETE", "/api/objectives/" + objectiveId + "/key-results/" + manualId, null, token).status()).isEqualTo(204);
        assertThat(get("/api/objectives/" + objectiveId, token).body().get("keyResults")).hasSize(1);
        // Linking an unknown project id refuses to create the objective.
        assertThat(call("POST", "/api/objectives", Map.of("title", "Bad link", "projectIds", List.of(999999)), token)
                .body().get("message").asString()).isEqualTo("Project not found with ID: 999999");
        assertThat(call("DELETE", "/api/objectives/" + objectiveId, null, token).status()).isEqualTo(204);
        assertThat(get("/api/objectives", token).body().findValuesAsString("title")).doesNotContain("Ship it");
    }

    /**
     * Each call logs in again, so every test works with a fresh token for the admin user.
     */
    private String token() {
        return login(ADMIN_EMAIL, ADMIN_PASSWORD);
    }

    /**
     * Every fixture project gets priority "Medium". The status check prints the whole answer on
     * failure, and the new id comes back as projectId.
     */
    private long createProject(String token, String name, String type, String status) {
        Answer answer = event("projects", "CREATE_PROJECT", Map.of("createProject",
                Map.of("name", name, "type", type, "status", status, "priority", "Medium")), token);
        assertThat(answer.status()).as("create project: %s", answer).isEqualTo(200);
        return answer.body().get("projectId").asLong();
    }

    /**
     * The creation must return 200; the new id is read from the workitemId field.
     */
    private long createWorkitem(String token, long projectId, String title, String type, String status, String priority) {
        Answer answer = event("projects/workitems", "CREATE_WORKITEM", Map.of("createWorkitem",
                Map.of("projectId", projectId, "title", title, "type", type, "status", status, "priority", priority)), token);
        assertThat(answer.status()).as("create workitem: %s", answer).isEqualTo(200);
        return answer.body().get("workitemId").asLong();
    }

    /**
     * Returns the raw answer without asserting, so callers can check refusals such as
     * workflow-rule rejections.
     */
    private Answer moveTo(String token, long workitemId, String status) {
        return putPath("/api/projects/workitems/event", "UPDATE_WORKITEM",
                Map.of("updateWorkitem", Map.of("workitemId", workitemId, "status", status)), token);
    }

    private JsonNode workitem(String token, long workitemId) {
        return get("/api/projects/workitems/event/workitem?workitemId=" + workitemId, token).body();
    }

    /**
     * Returns the first element whose id matches, or null when none does.
     */
    private static JsonNode find(JsonNode array, long id) {
        return array.valueStream().filter(n -> n.get("id").asLong() == id).findFirst().orElse(null);
    }

    /**
     * Matches projectType and status exactly, including case, and throws NoSuchElementException
     * when no rule matches.
     */
    private static JsonNode find(JsonNode array, String projectType, String status) {
        return array.valueStream().filter(n -> n.get("projectType").asString().equals(projectType)
                && n.get("status").asString().equals(status)).findFirst().orElseThrow();
    }

    /**
     * Sends the body to the path with an X-Event header that names the event the server should
     * apply.
     */
    private Answer putPath(String path, String event, Map<String, ?> body, String token) {
        return call("PUT", path, body, token, "X-Event", event);
    }

    /** A local subscriber that records each delivery's signature header and body. */
    private static HttpServer receiver(List<Map.Entry<String, String>> received) throws IOException {
        // Port 0 makes the system choose a free port, which the test reads back through
        // getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hook", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Each delivery is stored as a pair of signature header and body text, in arrival
            // order.
            received.add(Map.entry(exchange.getRequestHeaders().getFirst("X-Webhook-Signature"), body));
            // A length of -1 sends 204 with no response body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String hmac(String secret, String body) throws Exception {
        // The signing key is the UTF-8 bytes of the secret text as returned by the API.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // HexFormat.of() gives lowercase hex without separators, which the caller prefixes with
        // "sha256=" to compare with the header.
        return HexFormat.of().formatHex(mac.doFinal(body.getBytes(StandardCharsets.UTF_8)));
    }
}
