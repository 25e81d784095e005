/*
 * Reads and updates communication settings through CommunicationSettingsService using the event
 * pattern. The GET handler builds a payload from an optional businessId under the key
 * getCommunicationSettings and sends the fixed event GET_COMMUNICATION_SETTINGS. The PUT handler
 * forwards the X-Event header and a CommunicationSettingsEventRequest body, which
 * WebhookPayloadMapper converts. Both return the service result as a 200 body.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.communication.CommunicationSettingsEventRequest;
import org.fennelia.backendcore.service.CommunicationSettingsService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/communication/settings")
@Tag(name = "Communication Settings", description = "Tenant/business reply-guidelines (persona + instructions) shown to agents drafting a mail reply.")
public class CommunicationSettingsController {

    private final CommunicationSettingsService settingsService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public CommunicationSettingsController(CommunicationSettingsService settingsService,
                                           WebhookPayloadMapper payloadMapper,
                                           ObjectMapper objectMapper) {
        this.settingsService = settingsService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @GetMapping("/event/communication-settings")
    @Operation(summary = "Get Communication Settings", description = "Handles GET_COMMUNICATION_SETTINGS event.")
    public ResponseEntity<Object> getSettings(
            @RequestParam(required = false) Integer businessId) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        // businessId is written only when it is given. Without it the payload is
        // {"getCommunicationSettings":{}}. With businessId=3 it is
        // {"getCommunicationSettings":{"businessId":3}}. The service decides what an absent
        // businessId selects.
        if (businessId != null) inner.put("businessId", businessId);
        payload.set("getCommunicationSettings", inner);
        return ResponseEntity.ok(settingsService.handleGetEvent("GET_COMMUNICATION_SETTINGS", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Communication Settings PUT Events", description = "Handles UPDATE_COMMUNICATION_SETTINGS event.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody CommunicationSettingsEventRequest body) {
        // The event name from the header is passed through unchecked, so the service determines
        // which PUT events are accepted.
        return ResponseEntity.ok(settingsService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
