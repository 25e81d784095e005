/*
 * Exposes HTTP endpoints for employment contracts and forwards every request to ContractService as
 * a named event plus a JSON payload. Write requests take the event name from the X-Event header
 * and turn the typed request body into a JSON tree through WebhookPayloadMapper. The two GET
 * endpoints instead build their payload by hand with ObjectMapper and pass a fixed event name. The
 * service's return value is sent back unchanged with status 200, so routing by event name and any
 * validation happen in the service.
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
import org.fennelia.backendcore.dto.hrm.ContractEventRequest;
import org.fennelia.backendcore.service.ContractService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;

/**
 * Contract Controller — Employee Contract endpoints.
 *
 * POST /api/hrm/contracts/event  → CREATE_CONTRACT
 * PUT  /api/hrm/contracts/event  → UPDATE_CONTRACT, SOFT_DELETE_CONTRACT
 * GET  /api/hrm/contracts/event/contract
 * GET  /api/hrm/contracts/event/contract-list
 */
@RestController
@RequestMapping("/api/hrm/contracts")
@Tag(name = "Employee Contract Management", description = "Endpoints for managing Employee Contracts using the Event/Webhook pattern.")
public class ContractController {

    /**
     * This one service backs all four endpoints: POST calls handleEvent, PUT calls handlePutEvent
     * and both GETs call handleGetEvent, while the controller keeps no request state of its own.
     */
    private final ContractService contractService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public ContractController(ContractService contractService, WebhookPayloadMapper payloadMapper, ObjectMapper objectMapper) {
        this.contractService = contractService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    /**
     * Spring rejects a request without the X-Event header before this method runs, and the header
     * value reaches the service as given, so handleEvent alone decides what it means.
     */
    @PostMapping("/event")
    @Operation(summary = "Handle Contract POST Events", description = "Handles CREATE_CONTRACT event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody ContractEventRequest body) {
        return ResponseEntity.ok(contractService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/contract")
    @Operation(summary = "Get Contract", description = "Handles GET_CONTRACT event.")
    public ResponseEntity<Object> getContract(
            @RequestParam Integer contractId) {
        // The service receives the arguments nested under a key named after the query, so
        // contractId=7 produces the payload {"getContract":{"contractId":7}}, and a missing
        // contractId is refused by Spring because the parameter is required.
        var payload = objectMapper.createObjectNode();
        var inner = objectMapper.createObjectNode();
        inner.put("contractId", contractId);
        payload.set("getContract", inner);
        return ResponseEntity.ok(contractService.handleGetEvent("GET_CONTRACT", payload));
    }

    @GetMapping("/event/contract-list")
    @Operation(summary = "Get Contract List", description = "Handles GET_CONTRACT_LIST event.")
    public ResponseEntity<Object> getContractList(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size,
            @RequestParam(required = false) Integer employeeId) {
        var payload = objectMapper.createObjectNode();
        var inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        // employeeId is left out of the payload rather than written as null when the query omits
        // it, so with only the defaults the payload is {"getContractList":{"page":0,"size":20}}.
        if (employeeId != null) inner.put("employeeId", employeeId);
        payload.set("getContractList", inner);
        return ResponseEntity.ok(contractService.handleGetEvent("GET_CONTRACT_LIST", payload));
    }

    /**
     * Shares the /event path with the POST handler, and the HTTP method picks this one; the
     * X-Event header value is then interpreted by handlePutEvent without any check here.
     */
    @PutMapping("/event")
    @Operation(summary = "Handle Contract PUT Events", description = "Handles UPDATE_CONTRACT, SOFT_DELETE_CONTRACT events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody ContractEventRequest body) {
        return ResponseEntity.ok(contractService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
