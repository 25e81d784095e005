/*
 * Passes module access requests to TenantModuleService as an event name plus a JSON payload. The
 * POST route reads the event name from the X-Event header and converts the body with
 * WebhookPayloadMapper. This controller has no PUT route, so grant and revoke both go through
 * handleEvent. Both reads call handleGetEvent with fixed event names: the access read wraps its
 * query parameters under a key, and the available-modules read sends an empty object.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.tenantmodule.TenantModuleEventRequest;
import org.fennelia.backendcore.service.TenantModuleService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/tenant-modules")
@Tag(name = "Tenant Module Access", description = "Platform-level module access management. Super admin grants or revokes module access per user or per tenant.")
public class TenantModuleController {

    private final TenantModuleService tenantModuleService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public TenantModuleController(TenantModuleService tenantModuleService,
                                  WebhookPayloadMapper payloadMapper,
                                  ObjectMapper objectMapper) {
        this.tenantModuleService = tenantModuleService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Module Access POST Events",
               description = "GRANT_MODULE: grant one or more modules to a user, or to all users in a tenant. "
                           + "REVOKE_MODULE: revoke a module from a user or all users in a tenant.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody TenantModuleEventRequest body) {
        // The header alone distinguishes a grant from a revoke; both use the same body type.
        return ResponseEntity.ok(tenantModuleService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/module-access")
    @Operation(summary = "Get Module Access",
               description = "GET_MODULE_ACCESS: list all user module access records for a tenant. Optionally filter by userId.")
    public ResponseEntity<Object> getModuleAccess(
            @RequestParam Integer tenantId,
            @RequestParam(required = false) Integer userId) {
        // tenantId is required, while userId is added only when supplied. For example, tenantId=3
        // gives {"getModuleAccess":{"tenantId":3}}, and adding userId=8 also adds "userId":8.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("tenantId", tenantId);
        if (userId != null) inner.put("userId", userId);
        payload.set("getModuleAccess", inner);
        return ResponseEntity.ok(tenantModuleService.handleGetEvent("GET_MODULE_ACCESS", payload));
    }

    @GetMapping("/available-modules")
    @Operation(summary = "List Available Modules",
               description = "Returns all valid module keys that can be assigned.")
    public ResponseEntity<Object> getAvailableModules() {
        // Uses the same service entry point as the access read, but with an empty payload, since
        // the listing takes no inputs.
        return ResponseEntity.ok(tenantModuleService.handleGetEvent("GET_AVAILABLE_MODULES",
                objectMapper.createObjectNode()));
    }
}
