/*
 * Routes role and user-permission requests to PermissionService. The two reads call typed service
 * methods directly and return DTOs. The POST and PUT endpoints take the event name from the
 * X-Event header, convert the PermissionEventRequest body to JSON through WebhookPayloadMapper,
 * and pass both on. No payload is assembled here, so no ObjectMapper is needed, and every response
 * is a 200 wrapping the service result.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.auth.PermissionEventRequest;
import org.fennelia.backendcore.dto.auth.RoleDetailDto;
import org.fennelia.backendcore.dto.auth.RoleDto;
import org.fennelia.backendcore.service.PermissionService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

@RestController
@RequestMapping("/api/auth/permissions")
@Tag(name = "Permission Management", description = "Role assignment and user lifecycle via stored procedures.")
public class PermissionController {

    private final PermissionService permissionService;
    private final WebhookPayloadMapper payloadMapper;

    public PermissionController(PermissionService permissionService, WebhookPayloadMapper payloadMapper) {
        this.permissionService = permissionService;
        this.payloadMapper = payloadMapper;
    }

    @GetMapping("/event/role-list")
    @Operation(summary = "List roles for the current tenant",
            description = "Returns all non-deleted roles scoped to the caller's tenant.")
    public ResponseEntity<List<RoleDto>> getRoleList() {
        // The request supplies no tenant or paging parameter, so any scoping of this list has to
        // come from the service's own context.
        return ResponseEntity.ok(permissionService.getRoleList());
    }

    @GetMapping("/event/role")
    @Operation(summary = "Get role detail",
            description = "Returns a single role including its module -> actions permissions map.")
    public ResponseEntity<RoleDetailDto> getRole(@RequestParam Integer roleId) {
        // roleId is a required query parameter, so a request without it, or with a non-integer
        // value, fails in Spring's binding before the service is called.
        return ResponseEntity.ok(permissionService.getRole(roleId));
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Permission POST Events", description = "Handles CREATE_ROLE and ASSIGN_ROLE_TO_USER.")
    public ResponseEntity<Object> handlePostEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody PermissionEventRequest body) {
        // POST and PUT both use the same PermissionEventRequest type. The raw X-Event value is
        // forwarded as-is alongside the converted body, and the HTTP method decides whether
        // handlePostEvent or handlePutEvent receives it.
        return ResponseEntity.ok(
                permissionService.handlePostEvent(event, payloadMapper.toJsonNode(body)));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Permission PUT Events",
            description = "Handles UPDATE_ROLE, SOFT_DELETE_ROLE, REVOKE_ROLE_FROM_USER, SOFT_DELETE_USER.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody PermissionEventRequest body) {
        return ResponseEntity.ok(
                permissionService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
