/*
 * Lists one business's deal templates by querying DealTemplateRepository directly, with no service
 * layer between them. The controller maps each entity to a DealTemplateDto. The tenant comes from
 * TenantContext rather than from the request, so a caller can name only the business and not the
 * tenant.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.dealtemplate.DealTemplateDto;
import org.fennelia.backendcore.entity.DimDealTemplate;
import org.fennelia.backendcore.repository.DealTemplateRepository;
import org.fennelia.backendcore.util.TenantContext;

/**
 * Read-only listing of a business's deal templates.
 */
@RestController
@RequestMapping("/api/deal-templates")
@Tag(name = "Deal Templates", description = "Read-only listing of a business's CRM deal templates.")
public class DealTemplateController {

    private final DealTemplateRepository dealTemplateRepository;

    public DealTemplateController(DealTemplateRepository dealTemplateRepository) {
        this.dealTemplateRepository = dealTemplateRepository;
    }

    @GetMapping("/event/deal-template-list")
    @Operation(summary = "List a business's deal templates")
    public ResponseEntity<List<DealTemplateDto>> list(@RequestParam Integer businessId) {
        // The query filters on this tenant, the given business and rows not marked deleted. A
        // business with no matching templates yields a 200 response with an empty list.
        Integer tenantId = TenantContext.getCurrentTenant();
        List<DealTemplateDto> result = dealTemplateRepository
                .findByTenantIdAndBusinessIdAndIsDeletedFalse(tenantId, businessId).stream()
                .map(this::toDto)
                .toList();
        return ResponseEntity.ok(result);
    }

    /**
     * Seven fields are copied in the DTO constructor's positional order. Adding or reordering a
     * field means changing both places together, or values land in the wrong slot.
     */
    private DealTemplateDto toDto(DimDealTemplate t) {
        return new DealTemplateDto(
                t.getId(),
                t.getTemplateKey(),
                t.getName(),
                t.getDefaultStage(),
                t.getDefaultStatus(),
                t.getLineItemType(),
                t.getFulfillmentType());
    }
}
