/*
 * Serves financial forecasts over two parallel HTTP surfaces that both delegate to
 * ForecastService. The REST CRUD handlers pass path variables, query filters and typed request
 * bodies straight to the service's rest methods and only choose the status code. The event
 * handlers follow the webhook style. POST and PUT take the event name from the X-Event header and
 * convert the body to a JSON tree with WebhookPayloadMapper. The GET handlers build a nested JSON
 * payload from query parameters with the ObjectMapper and name the event themselves. Service
 * results go back as the response body unchanged, except for delete, which answers with an empty
 * body.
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
import org.fennelia.backendcore.dto.finance.ForecastEventRequest;
import org.fennelia.backendcore.dto.finance.rest.CreateForecastRequest;
import org.fennelia.backendcore.dto.finance.rest.UpdateForecastRequest;
import org.fennelia.backendcore.service.ForecastService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;

/**
 * Forecast Management — endpoints for managing financial forecasts.
 */
@RestController
@RequestMapping("/api/finance/forecasts")
@Tag(name = "Forecast Management", description = "Endpoints for managing financial forecasts.")
public class ForecastController {

    private final ForecastService forecastService;
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Needed only by the event-style GET handlers, which assemble their payloads by hand.
     */
    private final ObjectMapper objectMapper;

    public ForecastController(ForecastService forecastService,
                              WebhookPayloadMapper payloadMapper,
                              ObjectMapper objectMapper) {
        this.forecastService = forecastService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    // ==================== REST CRUD ====================

    @GetMapping
    @Operation(summary = "List forecasts", description = "List forecasts with optional filters.")
    public ResponseEntity<Object> list(
            @RequestParam(required = false) String forecastType,
            @RequestParam(required = false) String status,
            @RequestParam(required = false) String month,
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size) {
        // The filters are optional and arrive as null when absent, and page and size default to 0
        // and 20 without range checks here, so handling nulls and bounds is left to restList.
        return ResponseEntity.ok(forecastService.restList(forecastType, status, month, page, size));
    }

    @GetMapping("/{id}")
    @Operation(summary = "Get forecast", description = "Get a forecast by ID.")
    public ResponseEntity<Object> get(@PathVariable Long id) {
        return ResponseEntity.ok(forecastService.restGet(id));
    }

    @PostMapping
    @Operation(summary = "Create forecast", description = "Create a new forecast.")
    public ResponseEntity<Object> create(@RequestBody CreateForecastRequest body) {
        // Creation answers 201 Created with the service's result as the body, while the other
        // handlers that return data use 200.
        return ResponseEntity.status(HttpStatus.CREATED).body(forecastService.restCreate(body));
    }

    @PatchMapping("/{id}")
    @Operation(summary = "Update forecast", description = "Update a forecast.")
    public ResponseEntity<Object> update(@PathVariable Long id, @RequestBody UpdateForecastRequest body) {
        return ResponseEntity.ok(forecastService.restUpdate(id, body));
    }

    @DeleteMapping("/{id}")
    @Operation(summary = "Delete forecast", description = "Soft-delete a forecast.")
    public ResponseEntity<Void> delete(@PathVariable Long id) {
        // The service call runs before the response is built, so if it throws, no 204 is sent.
        forecastService.restDelete(id);
        return ResponseEntity.noContent().build();
    }

    // ==================== WEBHOOK ====================

    @PostMapping("/event")
    @Operation(summary = "Handle Forecast POST Events",
            description = "Handles CREATE_FORECAST event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @org.springframework.web.bind.annotation.RequestBody ForecastEventRequest body) {
        // The event name is whatever the required X-Event header holds, and the service decides
        // which names it accepts; this handler and handlePutEvent differ only in the service
        // method they call.
        return ResponseEntity.ok(forecastService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/forecast")
    @Operation(summary = "Get Forecast", description = "Handles GET_FORECAST event.")
    public ResponseEntity<Object> getForecast(@RequestParam Long forecastId) {
        var payload = objectMapper.createObjectNode();
        var inner = objectMapper.createObjectNode();
        // forecastId is a required parameter, so it is never null here: id 12 becomes
        // {"getForecast":{"forecastId":12}}.
        inner.put("forecastId", forecastId);
        payload.set("getForecast", inner);
        return ResponseEntity.ok(forecastService.handleGetEvent("GET_FORECAST", payload));
    }

    @GetMapping("/event/forecast-list")
    @Operation(summary = "Get Forecast List", description = "Handles GET_FORECAST_LIST event.")
    public ResponseEntity<Object> getForecastList(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size,
            @RequestParam(required = false) String forecastType,
            @RequestParam(required = false) String status,
            @RequestParam(required = false) String month) {
        var payload = objectMapper.createObjectNode();
        var inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        // A filter is added only when it is supplied, so an absent filter is a missing key rather
        // than a JSON null; for example, month=X alone gives
        // {"getForecastList":{"page":0,"size":20,"month":"X"}}.
        if (forecastType != null) inner.put("forecastType", forecastType);
        if (status != null) inner.put("status", status);
        if (month != null) inner.put("month", month);
        payload.set("getForecastList", inner);
        // This endpoint takes the same filters as the REST list endpoint but calls handleGetEvent
        // instead of restList, so a change to filtering has to be checked on both paths.
        return ResponseEntity.ok(forecastService.handleGetEvent("GET_FORECAST_LIST", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Forecast PUT Events",
            description = "Handles UPDATE_FORECAST, SOFT_DELETE_FORECAST events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @org.springframework.web.bind.annotation.RequestBody ForecastEventRequest body) {
        // Shares ForecastEventRequest and the same mapping with the POST handler, and the header
        // alone decides which PUT event the service runs.
        return ResponseEntity.ok(forecastService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
