/*
 * Handles users in two styles. The two GET endpoints call typed UserService methods and return
 * UserDto results. POST and PUT take an event name from the X-Event header, convert the body with
 * payloadMapper.toJsonNode, and pass both to handleEvent or handlePutEvent. No JSON payloads are
 * built for reads, so no ObjectMapper is injected.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.data.domain.Page;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.auth.UserDto;
import org.fennelia.backendcore.dto.auth.UserEventRequest;
import org.fennelia.backendcore.service.UserService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

@RestController
@RequestMapping("/api/auth/users")
@Tag(name = "User Management",
     description = "Create, read, and update users using the Event/Webhook pattern.")
public class UserController {

    private final UserService userService;
    private final WebhookPayloadMapper payloadMapper;

    public UserController(UserService userService, WebhookPayloadMapper payloadMapper) {
        this.userService = userService;
        this.payloadMapper = payloadMapper;
    }

    // --- GET ---

    @GetMapping("/event/user-list")
    @Operation(summary = "List users for the current tenant",
               description = "Returns a paginated list of non-deleted users scoped to the caller's tenant.")
    public ResponseEntity<Page<UserDto>> getUserList(
            @RequestParam(defaultValue = "0")  int page,
            @RequestParam(defaultValue = "20") int size) {

        // Page and size default to 0 and 20 and are forwarded unchecked, so any range rules are
        // left to getUserList.
        return ResponseEntity.ok(userService.getUserList(page, size));
    }

    @GetMapping("/event/user")
    @Operation(summary = "Get a single user by ID",
               description = "Returns a UserDto for the given userId. User must belong to the caller's tenant.")
    public ResponseEntity<UserDto> getUser(@RequestParam Integer userId) {
        // userId is a required query parameter, so a request without it is rejected with 400
        // before getUser runs.
        return ResponseEntity.ok(userService.getUser(userId));
    }

    // --- POST ---

    @PostMapping("/event")
    @Operation(summary = "Handle User Creation Events",
               description = "X-Event: CREATE_SUPER_ADMIN | CREATE_TENANT_ADMIN | CREATE_TENANT_MANAGER")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody UserEventRequest body) {

        // The X-Event header chooses which kind of user to create. The header is required, and the
        // service decides what happens for a name it does not handle.
        return ResponseEntity.ok(
                userService.handleEvent(event, payloadMapper.toJsonNode(body))
        );
    }

    // --- PUT ---

    @PutMapping("/event")
    @Operation(summary = "Handle User Mutation Events",
               description = "X-Event: UPDATE_USER")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody UserEventRequest body) {

        // Uses the same body type and conversion as handleEvent, but routes to handlePutEvent with
        // status 200 on success.
        return ResponseEntity.ok(
                userService.handlePutEvent(event, payloadMapper.toJsonNode(body))
        );
    }
}
