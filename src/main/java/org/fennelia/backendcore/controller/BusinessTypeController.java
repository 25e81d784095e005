/*
 * Routes business type requests to BusinessTypeService in event style. POST turns the typed
 * request body into a JSON tree with WebhookPayloadMapper and hands it over with the X-Event name;
 * the list endpoint takes no input at all.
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
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.businesstype.BusinessTypeEventRequest;
import org.fennelia.backendcore.service.BusinessTypeService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;

@RestController
@RequestMapping("/api/business-types")
@Tag(name = "Business Types", description = "Business type catalog driving Business Control Panel starter templates.")
public class BusinessTypeController {

    private final BusinessTypeService businessTypeService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public BusinessTypeController(BusinessTypeService businessTypeService,
                                  WebhookPayloadMapper payloadMapper,
                                  ObjectMapper objectMapper) {
        this.businessTypeService = businessTypeService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Business Type POST Events",
            description = "Handles CREATE_BUSINESS_TYPE event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody BusinessTypeEventRequest body) {
        // The whole request body is converted and passed on, and picking the part that fits the
        // event is left to the service.
        return ResponseEntity.ok(businessTypeService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/business-type-list")
    @Operation(summary = "Get Business Type List",
            description = "Handles GET_BUSINESS_TYPE_LIST event.")
    public ResponseEntity<Object> getBusinessTypeList() {
        // The event name is fixed here and an empty object node is sent as the payload, so list
        // callers supply neither a header nor a body.
        return ResponseEntity.ok(businessTypeService.handleGetEvent(
                "GET_BUSINESS_TYPE_LIST",
                objectMapper.createObjectNode()));
    }
}
