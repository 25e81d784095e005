/*
 * Routes platform tenant requests into TenantService as an event name plus a JSON payload. The
 * write routes on /event take the event name from the X-Event header, and POST goes to handleEvent
 * while PUT goes to handlePutEvent. Both convert the shared TenantEventRequest body into a JSON
 * tree with WebhookPayloadMapper. The reads use fixed event names and build their payloads with
 * the ObjectMapper under a wrapper key named after the event. The controller keeps no state beyond
 * its collaborators and returns each service result unchanged in a 200 response.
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
import org.fennelia.backendcore.dto.tenant.TenantEventRequest;
import org.fennelia.backendcore.service.TenantService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/tenants")
@Tag(name = "Tenant Management", description = "Platform-level tenant management. CREATE_TENANT uses sp_provision_tenant_with_departments; tenant updates use JPA.")
public class TenantController {

    private final TenantService tenantService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public TenantController(TenantService tenantService,
                            WebhookPayloadMapper payloadMapper,
                            ObjectMapper objectMapper) {
        this.tenantService = tenantService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Tenant POST Events",
               description = "Handles CREATE_TENANT. CREATE_TENANT calls sp_provision_tenant_with_departments to provision tenant, admin, roles, and departments atomically.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody TenantEventRequest body) {
        // The header value alone decides which create-side operation the service performs; the
        // body type is the same one the PUT route uses.
        return ResponseEntity.ok(tenantService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/tenant")
    @Operation(summary = "Get Tenant", description = "Handles GET_TENANT event.")
    public ResponseEntity<Object> getTenant(@RequestParam Integer tenantId) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("tenantId", tenantId);
        payload.set("getTenant", inner);
        return ResponseEntity.ok(tenantService.handleGetEvent("GET_TENANT", payload));
    }

    @GetMapping("/event/tenant-list")
    @Operation(summary = "Get Tenant List", description = "Handles GET_TENANT_LIST event.")
    public ResponseEntity<Object> getTenantList(
            @RequestParam(defaultValue = "0")   int page,
            @RequestParam(defaultValue = "20")  int size,
            @RequestParam(required = false)      String status) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        // status is added only when given, so a missing filter leaves no status key rather than a
        // null one. For example, ?page=1&status=ACTIVE gives
        // {"getTenantList":{"page":1,"size":20,"status":"ACTIVE"}}.
        if (status != null) inner.put("status", status);
        payload.set("getTenantList", inner);
        return ResponseEntity.ok(tenantService.handleGetEvent("GET_TENANT_LIST", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Tenant PUT Events",
               description = "Handles UPDATE_TENANT, DEACTIVATE_TENANT, SOFT_DELETE_TENANT, SUSPEND_TENANT, REACTIVATE_TENANT, CHANGE_SUBSCRIPTION, SET_FEATURE_FLAG events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody TenantEventRequest body) {
        // Every state change other than creation comes through this one PUT route, chosen by the
        // X-Event header with the same body type as POST.
        return ResponseEntity.ok(tenantService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
