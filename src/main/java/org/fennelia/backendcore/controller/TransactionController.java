/*
 * Exposes transactions through two parallel routes into TransactionService. Direct REST endpoints
 * call the typed rest* methods with path, query and body values. Event endpoints pass an event
 * name and a JSON payload to handleEvent, handleGetEvent or handlePutEvent. For POST and PUT
 * events the name comes from the X-Event header and the body goes through
 * payloadMapper.toJsonNode. GET events name themselves and build a wrapper-keyed tree with
 * objectMapper. Service results are returned as they come, and no exceptions are caught here.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.finance.TransactionEventRequest;
import org.fennelia.backendcore.dto.finance.payload.CreateTransactionPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateTransactionStatusPayload;
import org.fennelia.backendcore.service.TransactionService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/finance/transactions")
@Tag(name = "Transaction Management", description = "Endpoints for managing Transactions.")
public class TransactionController {

    private final TransactionService transactionService;
    /**
     * Converts event request bodies into JSON trees; only the POST and PUT event handlers use it.
     */
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Builds the payload trees for the three GET event handlers.
     */
    private final ObjectMapper objectMapper;

    public TransactionController(TransactionService transactionService,
                                 WebhookPayloadMapper payloadMapper,
                                 ObjectMapper objectMapper) {
        this.transactionService = transactionService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    // --- Direct REST CRUD ---

    @GetMapping
    @Operation(summary = "List transactions",
                description = "List transactions with optional filters.")
    public ResponseEntity<Object> list(
            @RequestParam(required = false) String  type,
            @RequestParam(required = false) String  status,
            @RequestParam(required = false) Integer walletId,
            @RequestParam(defaultValue = "0")  int  page,
            @RequestParam(defaultValue = "20") int  size) {
        // Omitted type, status or walletId reach the service as null rather than being dropped.
        // Page and size fall back to 0 and 20.
        return ResponseEntity.ok(transactionService.restList(type, status, walletId, page, size));
    }

    @GetMapping("/cash-flow")
    @Operation(summary = "Cash flow summary",
                description = "Returns cash flow rows, optionally filtered by walletId.")
    public ResponseEntity<Object> cashFlow(@RequestParam(required = false) Integer walletId) {
        // The literal /cash-flow path takes precedence over /{id}, so this request is never
        // treated as an id lookup.
        return ResponseEntity.ok(transactionService.restCashFlow(walletId));
    }

    @GetMapping("/{id}")
    @Operation(summary = "Get transaction", description = "Get a transaction by ID.")
    public ResponseEntity<Object> get(@PathVariable Long id) {
        // A non-numeric id fails conversion to Long, and Spring answers 400 without calling the
        // service.
        return ResponseEntity.ok(transactionService.restGet(id));
    }

    @PostMapping
    @Operation(summary = "Create transaction", description = "Create a new transaction.")
    public ResponseEntity<Object> create(@RequestBody CreateTransactionPayload body) {
        Object dto = transactionService.restCreate(body);
        // Returns 201 with the service result as the body, while the event create route answers
        // 200.
        return ResponseEntity.status(HttpStatus.CREATED).body(dto);
    }

    @PatchMapping("/{id}")
    @Operation(summary = "Update transaction", description = "Update a transaction.")
    public ResponseEntity<Object> update(
            @PathVariable Long id,
            @RequestBody UpdateTransactionStatusPayload body) {
        return ResponseEntity.ok(transactionService.restUpdate(id, body));
    }

    @DeleteMapping("/{id}")
    @Operation(summary = "Delete transaction", description = "Soft-delete a pending transaction.")
    public ResponseEntity<Void> delete(@PathVariable Long id) {
        // Answers 204 with no body once restDelete returns. A failure in the service propagates
        // instead.
        transactionService.restDelete(id);
        return ResponseEntity.noContent().build();
    }

    // --- Webhook events ---

    @PostMapping("/event")
    @Operation(summary = "Handle Transaction POST Events",
                description = "Handles CREATE_TRANSACTION event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String          event,
            @RequestBody              TransactionEventRequest body) {

        // A missing X-Event header makes Spring reply 400 before the service runs. An unknown
        // event name is left to handleEvent.
        return ResponseEntity.ok(
                transactionService.handleEvent(event, payloadMapper.toJsonNode(body))
        );
    }

    @GetMapping("/event/transaction")
    @Operation(summary = "Get Transaction", description = "Handles GET_TRANSACTION event.")
    public ResponseEntity<Object> getTransaction(@RequestParam Long transactionId) {

        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner   = objectMapper.createObjectNode();
        // For transactionId=42 the service receives {"getTransaction": {"transactionId": 42}}
        // under the event GET_TRANSACTION.
        inner.put("transactionId", transactionId);
        payload.set("getTransaction", inner);

        return ResponseEntity.ok(
                transactionService.handleGetEvent("GET_TRANSACTION", payload)
        );
    }

    @GetMapping("/event/transaction-list")
    @Operation(summary = "Get Transaction List",
                description = "Handles GET_TRANSACTION_LIST event.")
    public ResponseEntity<Object> getTransactionList(
            @RequestParam(defaultValue = "0")  int    page,
            @RequestParam(defaultValue = "20") int    size,
            @RequestParam(required = false)    String type,
            @RequestParam(required = false)    String status,
            @RequestParam(required = false)    Integer walletId) {

        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner   = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        // Filters are added only when present, so the service sees an absent key rather than a
        // null. For example, ?page=2&walletId=7 yields {"getTransactionList": {"page": 2, "size":
        // 20, "walletId": 7}}.
        if (type     != null) inner.put("type",     type);
        if (status   != null) inner.put("status",   status);
        if (walletId != null) inner.put("walletId", walletId);
        payload.set("getTransactionList", inner);

        return ResponseEntity.ok(
                transactionService.handleGetEvent("GET_TRANSACTION_LIST", payload)
        );
    }

    @GetMapping("/event/cash-flow")
    @Operation(summary = "Get Cash Flow", description = "Handles GET_CASH_FLOW event.")
    public ResponseEntity<Object> getCashFlow(@RequestParam(required = false) Integer walletId) {

        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner   = objectMapper.createObjectNode();
        // Without walletId the inner object stays empty, giving {"getCashFlow": {}}. The wrapper
        // key is therefore always present, even when no filter is set.
        if (walletId != null) inner.put("walletId", walletId);
        payload.set("getCashFlow", inner);

        return ResponseEntity.ok(
                transactionService.handleGetEvent("GET_CASH_FLOW", payload)
        );
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Transaction PUT Events",
                description = "Handles UPDATE_TRANSACTION_STATUS, SOFT_DELETE_TRANSACTION events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String          event,
            @RequestBody              TransactionEventRequest body) {

        // Uses the same header-driven dispatch and body conversion as handleEvent, but routes to
        // handlePutEvent.
        return ResponseEntity.ok(
                transactionService.handlePutEvent(event, payloadMapper.toJsonNode(body))
        );
    }
}
