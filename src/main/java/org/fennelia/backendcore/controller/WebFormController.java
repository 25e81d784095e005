/*
 * Exposes web-form definitions and their submissions to the admin side through WebFormService's
 * event interface. POST and PUT take a validated WebFormEventRequest, convert it to JSON with
 * WebhookPayloadMapper and forward it under the event named in the X-Event header. The four GET
 * handlers each build a payload by hand with the shared ObjectMapper, placing query parameters in
 * an inner object under an event-specific wrapper key and passing a fixed event name. Every reply
 * is 200 with the service result as its body.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.web.WebFormEventRequest;
import org.fennelia.backendcore.service.WebFormService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/web/forms")
@Tag(name = "Web — Forms", description = "Dynamic form definitions for a Web Site, using the Event/Webhook pattern.")
public class WebFormController {

    private final WebFormService webFormService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public WebFormController(WebFormService webFormService,
                             WebhookPayloadMapper payloadMapper,
                             ObjectMapper objectMapper) {
        this.webFormService = webFormService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Web Form POST Events", description = "Handles CREATE_WEB_FORM event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @Valid @RequestBody WebFormEventRequest body) {
        // Spring runs bean validation on the body before this line; the header string itself is
        // passed on without checks.
        return ResponseEntity.ok(webFormService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/form")
    @Operation(summary = "Get Web Form", description = "Handles GET_WEB_FORM event.")
    public ResponseEntity<Object> getForm(@RequestParam Long formId) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        // formId=9 becomes {"getWebForm":{"formId":9}}.
        inner.put("formId", formId);
        payload.set("getWebForm", inner);
        return ResponseEntity.ok(webFormService.handleGetEvent("GET_WEB_FORM", payload));
    }

    @GetMapping("/event/form-list")
    @Operation(summary = "Get Web Form List", description = "Handles GET_WEB_FORM_LIST event.")
    public ResponseEntity<Object> getFormList(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size,
            @RequestParam(required = false) Long siteId,
            @RequestParam(required = false) String search,
            @RequestParam(required = false) String sortBy,
            @RequestParam(required = false) String sortDir) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        // Filters are added only when the caller sent them, so a plain call carries just page and
        // size; with siteId=2 the inner object is {"page":0,"size":20,"siteId":2}.
        if (siteId != null) inner.put("siteId", siteId);
        if (search != null) inner.put("search", search);
        if (sortBy != null) inner.put("sortBy", sortBy);
        if (sortDir != null) inner.put("sortDir", sortDir);
        // The wrapper key getWebFormList and the event GET_WEB_FORM_LIST are set together here;
        // changing one without the other changes what the service receives.
        payload.set("getWebFormList", inner);
        return ResponseEntity.ok(webFormService.handleGetEvent("GET_WEB_FORM_LIST", payload));
    }

    @GetMapping("/event/submission-list")
    @Operation(summary = "Get Web Form Submission List", description = "Handles GET_WEB_FORM_SUBMISSION_LIST event.")
    public ResponseEntity<Object> getSubmissionList(
            @RequestParam Long formId,
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        // formId is required, so submissions are always requested for a single form; formId=9 with
        // the defaults sends {"getWebFormSubmissionList":{"formId":9,"page":0,"size":20}}.
        inner.put("formId", formId);
        inner.put("page", page);
        inner.put("size", size);
        payload.set("getWebFormSubmissionList", inner);
        return ResponseEntity.ok(webFormService.handleGetEvent("GET_WEB_FORM_SUBMISSION_LIST", payload));
    }

    @GetMapping("/event/submission")
    @Operation(summary = "Get Web Form Submission", description = "Handles GET_WEB_FORM_SUBMISSION event.")
    public ResponseEntity<Object> getSubmission(
            @RequestParam Long formId,
            @RequestParam Long submissionId) {
        // Both ids are required and both go into the payload, so the service gets the form id
        // along with the submission id rather than the submission id alone.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("formId", formId);
        inner.put("submissionId", submissionId);
        payload.set("getWebFormSubmission", inner);
        return ResponseEntity.ok(webFormService.handleGetEvent("GET_WEB_FORM_SUBMISSION", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Web Form PUT Events",
            description = "Handles UPDATE_WEB_FORM, SOFT_DELETE_WEB_FORM events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @Valid @RequestBody WebFormEventRequest body) {
        // Shares body type and validation with the POST handler; only the service method differs,
        // so the HTTP verb picks handlePutEvent over handleEvent.
        return ResponseEntity.ok(webFormService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
