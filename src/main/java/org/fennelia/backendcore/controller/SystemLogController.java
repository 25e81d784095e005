/*
 * Serves the System Logs viewer from two sources: diagnostic entries through DiagnosticLogService
 * and audit rows through AuditLogService, both returned as Spring Data Page objects. Unlike the
 * event-style controllers, the two reads pass typed filter arguments straight to the services. The
 * audit query is bounded by the tenant held in TenantContext for the current request, while the
 * diagnostic query takes no tenant argument. The single write route accepts only the
 * FRONTEND_ERROR event and records it through logError with LogSource.FRONTEND.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.systemlog.DiagnosticLogEntry;
import org.fennelia.backendcore.dto.systemlog.SystemLogEventRequest;
import org.fennelia.backendcore.dto.systemlog.payload.FrontendErrorPayload;
import org.fennelia.backendcore.entity.AuditLog;
import org.fennelia.backendcore.model.enums.LogSource;
import org.fennelia.backendcore.service.AuditLogService;
import org.fennelia.backendcore.service.DiagnosticLogService;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;

@RestController
@RequestMapping("/api/system-logs")
@Tag(name = "System Logs", description = "Diagnostic logs + audit trail for the passcode-gated System Logs viewer.")
public class SystemLogController {

    private final DiagnosticLogService diagnosticLogService;
    private final AuditLogService auditLogService;

    public SystemLogController(DiagnosticLogService diagnosticLogService, AuditLogService auditLogService) {
        this.diagnosticLogService = diagnosticLogService;
        this.auditLogService = auditLogService;
    }

    /**
     * Every filter is optional, and an absent one reaches the service as null. The page size
     * defaults to 50, so a bare request asks for the first 50 matching entries.
     */
    @GetMapping("/event/list")
    @Operation(summary = "Diagnostic log list", description = "Paginated success/warning/error entries from the file-based activity log.")
    public ResponseEntity<Page<DiagnosticLogEntry>> getList(
            @RequestParam(required = false) String level,
            @RequestParam(required = false) String source,
            @RequestParam(required = false) String module,
            @RequestParam(required = false) String search,
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "50") int size) {
        return ResponseEntity.ok(diagnosticLogService.queryLogs(level, source, module, search, page, size));
    }

    @GetMapping("/event/audit-list")
    @Operation(summary = "Audit trail list", description = "Paginated \"who changed what\" rows, DB-backed.")
    public ResponseEntity<Page<AuditLog>> getAuditList(
            @RequestParam(required = false) String module,
            @RequestParam(required = false) Integer userId,
            @RequestParam(required = false) String search,
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "50") int size) {
        // There is no tenant query parameter; the tenant comes only from TenantContext, so the
        // audit rows requested are bounded by whatever tenant that context holds for this request.
        Integer tenantId = TenantContext.getCurrentTenant();
        return ResponseEntity.ok(auditLogService.getList(tenantId, module, userId, search, page, size));
    }

    @PostMapping("/event")
    @Operation(summary = "Report a frontend-only error",
            description = "X-Event: FRONTEND_ERROR — a React render crash or a request that never reached the backend.")
    public ResponseEntity<Object> reportFrontendError(
            @RequestHeader("X-Event") String event,
            @Valid @RequestBody SystemLogEventRequest body) {
        // The header passes through WebhookHeaders.requireEvent, and the result is compared
        // exactly. Any other event name, such as "FRONTEND_WARNING", ends in an
        // IllegalArgumentException, and nothing is logged.
        String normalized = WebhookHeaders.requireEvent(event);
        if (!"FRONTEND_ERROR".equals(normalized)) {
            throw new IllegalArgumentException("Unknown event type: " + normalized);
        }
        // The frontendError block is checked for null explicitly. A body without it is rejected
        // before the log call, whatever @Valid has already checked.
        FrontendErrorPayload payload = body.getFrontendError();
        if (payload == null) {
            throw new IllegalArgumentException("frontendError payload is required");
        }
        // Only the error code, module, message and details come from the payload. The two
        // positional arguments between module and message are passed as null.
        diagnosticLogService.logError(LogSource.FRONTEND,
                payload.getErrorCode(),
                payload.getModule(),
                null, null,
                payload.getMessage(),
                payload.getDetails());
        // The response is a fixed confirmation map, not the stored entry.
        return ResponseEntity.ok(Map.of("message", "Logged"));
    }
}
