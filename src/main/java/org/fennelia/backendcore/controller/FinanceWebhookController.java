/*
 * Connects the finance service to an external AI extraction pipeline in two steps. The upload
 * endpoint takes a multipart PDF with optional metadata, wraps both in an
 * AiBankStatementUploadCommand for AiOrchestrationService and answers 202 Accepted with its
 * response. Results are expected back on the event endpoint, which accepts only the
 * PROCESS_AI_BANK_STATEMENT event. It maps the body to a typed payload and hands it, with an
 * optional idempotency key, to FinanceAiProcessingService, again answering 202.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.fennelia.backendcore.dto.finance.FinanceAiProcessingEventRequest;
import org.fennelia.backendcore.dto.finance.ai.AiBankStatementUploadCommand;
import org.fennelia.backendcore.dto.finance.payload.InitAiBankStatementPayload;
import org.fennelia.backendcore.dto.finance.payload.ProcessAiBankStatementPayload;
import org.fennelia.backendcore.service.contract.AiOrchestrationService;
import org.fennelia.backendcore.service.contract.FinanceAiProcessingService;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

/**
 * Finance AI Processing Controller.
 *
 * POST /api/finance/ai-processing/upload
 * Accepts a statement PDF and starts AI extraction.
 *
 * POST /api/finance/ai-processing/event
 * Receives asynchronous AI processing webhook events.
 */
@RestController
@RequestMapping("/api/finance/ai-processing")
@Tag(name = "Finance AI Processing", description = "FastAPI webhook ingestion for verified AI extraction results.")
public class FinanceWebhookController {

    /**
     * Handles the incoming result events; upload requests go to aiOrchestrationService instead.
     */
    private final FinanceAiProcessingService financeAiProcessingService;
    private final AiOrchestrationService aiOrchestrationService;
    private final WebhookPayloadMapper payloadMapper;

    public FinanceWebhookController(FinanceAiProcessingService financeAiProcessingService,
                                    AiOrchestrationService aiOrchestrationService,
                                    WebhookPayloadMapper payloadMapper) {
        this.financeAiProcessingService = financeAiProcessingService;
        this.aiOrchestrationService = aiOrchestrationService;
        this.payloadMapper = payloadMapper;
    }

    /**
     * Only multipart/form-data is accepted; the file part is required, while a missing metadata
     * part reaches the command as null.
     */
    @PostMapping(value = "/upload", consumes = org.springframework.http.MediaType.MULTIPART_FORM_DATA_VALUE)
    @Operation(summary = "Upload Statement PDF",
            description = "Accepts a PDF file and optional metadata. Triggers the FastAPI AI extraction pipeline. " +
                    "Returns jobId and documentId. The result is delivered asynchronously via the /event webhook.")
    public ResponseEntity<Object> uploadStatementPdf(
            @RequestPart("file") MultipartFile file,
            @RequestPart(value = "metadata", required = false) InitAiBankStatementPayload metadata) {

        Object response = aiOrchestrationService.orchestrateBankStatementUpload(
                new AiBankStatementUploadCommand(file, metadata)
        );
        // Status 202 signals, per HTTP semantics, that the work was accepted but not finished;
        // extraction results arrive later on the event endpoint.
        return ResponseEntity.accepted().body(response);
    }

    @PostMapping("/event")
    @Operation(summary = "FastAPI AI processing webhook",
            description = "Handles PROCESS_AI_BANK_STATEMENT asynchronously.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestHeader(value = "X-Idempotency-Key", required = false) String idempotencyKey,
            @RequestBody FinanceAiProcessingEventRequest body) {

        // The check runs against the value returned by requireEvent, but the error message quotes
        // the raw header, so what the caller actually sent stays visible in the error.
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        if (!"PROCESS_AI_BANK_STATEMENT".equals(normalizedEvent)) {
            throw new IllegalArgumentException("Unknown event type: " + event);
        }

        // Mapping to the typed payload happens only after the event name passes, so an unknown
        // event never reaches payload conversion; the idempotency key is null when its header is
        // absent.
        ProcessAiBankStatementPayload payload = payloadMapper.map(body, ProcessAiBankStatementPayload.class);
        return ResponseEntity.accepted()
                .body(financeAiProcessingService.acceptProcessAiBankStatement(payload, idempotencyKey));
    }
}
