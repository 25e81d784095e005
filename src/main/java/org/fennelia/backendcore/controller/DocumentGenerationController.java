/*
 * Returns a generated PDF as a file download for a given template and source record. The
 * controller checks the two source fields, asks DocumentGenerationService for the bytes, and sets
 * the content type and an attachment filename derived from the request.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.service.DocumentGenerationService;

@RestController
@RequestMapping("/api/documents")
@Tag(name = "Document Generation", description = "Generates a Proposal/Invoice PDF from a template + live Deal/Invoice data.")
public class DocumentGenerationController {

    private final DocumentGenerationService documentGenerationService;

    public DocumentGenerationController(DocumentGenerationService documentGenerationService) {
        this.documentGenerationService = documentGenerationService;
    }

    /**
     * templateId is not checked here and may reach the service as null; only sourceType and
     * sourceId are required.
     */
    public record GenerateDocumentRequest(Long templateId, String sourceType, Long sourceId) {}

    @PostMapping("/generate")
    @Operation(summary = "Generate a PDF document", description = "sourceType is DEAL or INVOICE.")
    public ResponseEntity<byte[]> generate(@RequestBody GenerateDocumentRequest request) {
        if (request.sourceType() == null || request.sourceId() == null) {
            throw new IllegalArgumentException("sourceType and sourceId are required");
        }
        byte[] pdf = documentGenerationService.generate(request.templateId(), request.sourceType(), request.sourceId());
        // As an example, sourceType "INVOICE" and sourceId 42 give "invoice-42.pdf". toLowerCase
        // uses the default locale.
        String filename = request.sourceType().toLowerCase() + "-" + request.sourceId() + ".pdf";
        return ResponseEntity.ok()
                .contentType(MediaType.APPLICATION_PDF)
                .header(HttpHeaders.CONTENT_DISPOSITION, ContentDisposition.attachment().filename(filename).build().toString())
                .body(pdf);
    }
}
