/*
 * Accepts anonymous quote form submissions that are addressed by a public token in the URL and
 * passes the token and raw body unchanged to QuoteFormService.submitPublic. The body carries no
 * @Valid, so any checking of its content happens only in the service.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.quoteform.QuoteSubmissionPayload;
import org.fennelia.backendcore.service.QuoteFormService;

@RestController
@RequestMapping("/api/public/quote-forms")
@Tag(name = "Public Quote Forms", description = "Anonymous quote form submission — embedded on external sites.")
public class PublicQuoteFormController {

    private final QuoteFormService quoteFormService;

    public PublicQuoteFormController(QuoteFormService quoteFormService) {
        this.quoteFormService = quoteFormService;
    }

    @PostMapping("/{publicToken}/submit")
    @Operation(summary = "Submit a quote form", description = "No auth — the publicToken itself is the access control.")
    public ResponseEntity<Void> submit(@PathVariable String publicToken,
                                       @RequestBody QuoteSubmissionPayload payload) {
        quoteFormService.submitPublic(publicToken, payload);
        // 202 Accepted with an empty body: the caller gets no id or copy of what was stored.
        return ResponseEntity.accepted().build();
    }
}
