/*
 * Exposes campaign operations as event endpoints backed by CampaignService. POST and PUT take the
 * X-Event header and a CampaignEventRequest, which WebhookPayloadMapper turns into a JSON tree.
 * The GET endpoints instead build that tree by hand from query parameters, wrapping the fields in
 * an object named after the request (getCampaign, getCampaignList) and sending a fixed event name.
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
import org.fennelia.backendcore.dto.campaigns.CampaignEventRequest;
import org.fennelia.backendcore.service.CampaignService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/campaigns")
@Tag(name = "Campaign Management", description = "Endpoints for managing Campaigns using the Event/Webhook pattern.")
public class CampaignController {

    private final CampaignService campaignService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public CampaignController(CampaignService campaignService,
                              WebhookPayloadMapper payloadMapper,
                              ObjectMapper objectMapper) {
        this.campaignService = campaignService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Campaign POST Events",
            description = "Handles CREATE_CAMPAIGN event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody CampaignEventRequest body) {
        // The body is forwarded whole, as a JSON tree, along with the event header.
        return ResponseEntity.ok(campaignService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/campaign")
    @Operation(summary = "Get Campaign",
            description = "Handles GET_CAMPAIGN event.")
    public ResponseEntity<Object> getCampaign(@RequestParam Long campaignId) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("campaignId", campaignId);
        payload.set("getCampaign", inner);
        // For campaignId=42 this sends {"getCampaign": {"campaignId": 42}} under the fixed
        // GET_CAMPAIGN event.
        return ResponseEntity.ok(campaignService.handleGetEvent("GET_CAMPAIGN", payload));
    }

    @GetMapping("/event/campaign-list")
    @Operation(summary = "Get Campaign List",
            description = "Handles GET_CAMPAIGN_LIST event.")
    public ResponseEntity<Object> getCampaignList(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size,
            @RequestParam(required = false) String status) {

        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        // status is left out of the payload when absent rather than written as null, so a bare
        // request yields {"getCampaignList": {"page": 0, "size": 20}}.
        if (status != null) {
            inner.put("status", status);
        }
        payload.set("getCampaignList", inner);

        return ResponseEntity.ok(campaignService.handleGetEvent("GET_CAMPAIGN_LIST", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Campaign PUT Events",
            description = "Handles UPDATE_CAMPAIGN, SOFT_DELETE_CAMPAIGN events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody CampaignEventRequest body) {
        // Same conversion as POST, but dispatched through handlePutEvent for update and soft
        // delete.
        return ResponseEntity.ok(campaignService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
