/*
 * Exposes the subscription plan catalog over HTTP by turning each request into an event name plus
 * a JSON payload and handing both to SubscriptionPlanService. The two write routes share the
 * /event path: they take the event name from the X-Event header and convert the typed body with
 * WebhookPayloadMapper, so the service decides which operation runs. The plan list read builds its
 * payload by hand with the ObjectMapper and a fixed event name. The active-plans lookup calls the
 * service directly with no payload. Each handler returns the service result unchanged inside a 200
 * response and catches nothing, so any exception propagates to the caller.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.subscriptionplan.SubscriptionPlanEventRequest;
import org.fennelia.backendcore.service.SubscriptionPlanService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/subscription-plans")
@Tag(name = "Subscription Plans", description = "Platform-level subscription plan catalog management. All operations require SUPER_ADMIN.")
public class SubscriptionPlanController {

    private final SubscriptionPlanService planService;
    /**
     * Converts the deserialized request DTO into a JSON tree, so write events reach the service in
     * the same form as the read payloads built below.
     */
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public SubscriptionPlanController(SubscriptionPlanService planService,
                                      WebhookPayloadMapper payloadMapper,
                                      ObjectMapper objectMapper) {
        this.planService = planService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    /**
     * The HTTP verb picks the service entry point: this POST route goes to handleEvent and the PUT
     * route below goes to handlePutEvent. X-Event is a required header by Spring's default, so a
     * request without it is rejected before this method runs.
     */
    @PostMapping("/event")
    @Operation(summary = "Handle Subscription Plan POST Events",
               description = "Handles CREATE_PLAN.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody SubscriptionPlanEventRequest body) {
        return ResponseEntity.ok(planService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/plan-list")
    @Operation(summary = "Get Plan List", description = "Handles GET_PLAN_LIST event.")
    public ResponseEntity<Object> getPlanList(
            @RequestParam(defaultValue = "0")  int page,
            @RequestParam(defaultValue = "20") int size) {
        // The paging values are nested under a wrapper key that matches the event name in camel
        // case. For example, page=2&size=10 yields {"getPlanList":{"page":2,"size":10}}, and no
        // parameters yields page 0 and size 20. Neither value is range-checked here.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        payload.set("getPlanList", inner);
        // The event name is fixed rather than read from a header, so this GET route can only
        // trigger GET_PLAN_LIST.
        return ResponseEntity.ok(planService.handleGetEvent("GET_PLAN_LIST", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Subscription Plan PUT Events",
               description = "Handles UPDATE_PLAN, SOFT_DELETE_PLAN.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody SubscriptionPlanEventRequest body) {
        return ResponseEntity.ok(planService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/lookups/plans")
    @Operation(summary = "Get Active Plans Lookup",
               description = "Returns all active, non-deleted plans for use in tenant provisioning dropdowns.")
    public ResponseEntity<Object> getActivePlansLookup() {
        // No event name or payload is built here; the lookup goes straight to a dedicated service
        // method.
        return ResponseEntity.ok(planService.getActivePlansLookup());
    }
}
