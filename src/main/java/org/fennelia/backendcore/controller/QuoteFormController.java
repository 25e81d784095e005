/*
 * Provides create, list, update and delete endpoints for quote forms, and each forwards to
 * QuoteFormService. Create and update share UpsertQuoteFormPayload and both check it with @Valid
 * before the service is called. List takes no input, so which forms it returns is decided inside
 * the service. Create answers 201, list and update 200, and delete 204 with no body; public
 * submissions to these forms go through the same service's submitPublic from a separate
 * token-based path.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.quoteform.QuoteFormDto;
import org.fennelia.backendcore.dto.quoteform.UpsertQuoteFormPayload;
import org.fennelia.backendcore.service.QuoteFormService;

@RestController
@RequestMapping("/api/quote-forms")
@Tag(name = "Quote Forms", description = "Embeddable dynamic quote/lead-capture forms.")
public class QuoteFormController {

    private final QuoteFormService quoteFormService;

    public QuoteFormController(QuoteFormService quoteFormService) {
        this.quoteFormService = quoteFormService;
    }

    @GetMapping
    @Operation(summary = "List quote forms for the current tenant")
    public ResponseEntity<List<QuoteFormDto>> list() {
        // No tenant, filter or paging input is passed, so the scope of this list comes entirely
        // from the service.
        return ResponseEntity.ok(quoteFormService.listForms());
    }

    @PostMapping
    @Operation(summary = "Create a quote form")
    public ResponseEntity<QuoteFormDto> create(@Valid @RequestBody UpsertQuoteFormPayload payload) {
        // 201 with the new form in the body so the caller learns its id without another request.
        return ResponseEntity.status(HttpStatus.CREATED).body(quoteFormService.createForm(payload));
    }

    @PutMapping("/{formId}")
    @Operation(summary = "Update a quote form")
    public ResponseEntity<QuoteFormDto> update(@PathVariable Long formId,
                                               @Valid @RequestBody UpsertQuoteFormPayload payload) {
        // formId from the path picks the record; the payload has the same shape as on create.
        return ResponseEntity.ok(quoteFormService.updateForm(formId, payload));
    }

    @DeleteMapping("/{formId}")
    @Operation(summary = "Delete a quote form")
    public ResponseEntity<Void> delete(@PathVariable Long formId) {
        // The delete runs before the response is built, so a failure there prevents the empty 204
        // reply.
        quoteFormService.deleteForm(formId);
        return ResponseEntity.noContent().build();
    }
}
