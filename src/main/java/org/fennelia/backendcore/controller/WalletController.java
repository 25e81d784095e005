/*
 * Exposes wallet operations over HTTP by turning each request into an event name plus a JSON
 * payload and handing both to WalletService. POST and PUT take the event name from the X-Event
 * header and convert the WalletEventRequest body to a JSON tree through WebhookPayloadMapper, so
 * the caller chooses the operation. Each GET handler fixes its own event name and builds the
 * payload itself, nesting the query parameters under one wrapper key. Every handler answers 200
 * with whatever object the service returns.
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
import org.fennelia.backendcore.dto.finance.WalletEventRequest;
import org.fennelia.backendcore.service.WalletService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/finance/wallets")
@Tag(name = "Wallet Management", description = "Endpoints for managing Wallets using the Event/Webhook pattern.")
public class WalletController {

    private final WalletService walletService;
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Used only by the GET handlers to build payload trees by hand; POST and PUT bodies go through
     * payloadMapper instead.
     */
    private final ObjectMapper objectMapper;

    public WalletController(WalletService walletService, WebhookPayloadMapper payloadMapper,
            ObjectMapper objectMapper) {
        this.walletService = walletService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Wallet POST Events", description = "Handles CREATE_WALLET event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody WalletEventRequest body) {
        // Nothing here checks the header value; matching it to an operation is left to
        // WalletService.handleEvent.
        return ResponseEntity.ok(walletService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/wallet")
    @Operation(summary = "Get Wallet", description = "Handles GET_WALLET event.")
    public ResponseEntity<Object> getWallet(@RequestParam Integer walletId) {
        // For walletId=7 the service receives {"getWallet":{"walletId":7}}. walletId is a required
        // parameter, so Spring rejects a request without it before this method runs.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("walletId", walletId);
        payload.set("getWallet", inner);
        return ResponseEntity.ok(walletService.handleGetEvent("GET_WALLET", payload));
    }

    @GetMapping("/event/wallet-list")
    @Operation(summary = "Get Wallet List", description = "Handles GET_WALLET_LIST event.")
    public ResponseEntity<Object> getWalletList(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size,
            @RequestParam(required = false) String ownerType) {
        // page and size fall back to 0 and 20 when absent and are forwarded as given, with no
        // bounds applied here.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        // A missing ownerType leaves the key out instead of writing a JSON null, so a call with no
        // parameters yields {"getWalletList":{"page":0,"size":20}}.
        if (ownerType != null)
            inner.put("ownerType", ownerType);
        payload.set("getWalletList", inner);
        return ResponseEntity.ok(walletService.handleGetEvent("GET_WALLET_LIST", payload));
    }

    @GetMapping("/event/wallet-summary")
    @Operation(summary = "Get Wallet Summary", description = "Handles GET_WALLET_SUMMARY event.")
    public ResponseEntity<Object> getWalletSummary(@RequestParam Integer walletId) {
        // Same shape as getWallet, but under the getWalletSummary key and with the
        // GET_WALLET_SUMMARY event.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("walletId", walletId);
        payload.set("getWalletSummary", inner);
        return ResponseEntity.ok(walletService.handleGetEvent("GET_WALLET_SUMMARY", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Wallet PUT Events", description = "Handles UPDATE_WALLET, TRANSFER_WALLET, DEACTIVATE_WALLET events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody WalletEventRequest body) {
        // Takes the same header and body as the POST handler; only the service method differs, so
        // the HTTP verb picks which service entry point gets the event.
        return ResponseEntity.ok(walletService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
