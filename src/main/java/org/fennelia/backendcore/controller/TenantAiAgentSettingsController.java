/*
 * Three endpoints delegate to TenantAiAgentSettingsService without passing any tenant or user
 * argument, so the service alone determines whose bank statement extractor config is read or
 * written. The GET returns the current config DTO. The PUT hands the request body over and returns
 * the config DTO the service produces. The supported-models route returns the list from which a
 * default model is chosen. There is no X-Event header or JSON wrapping here: the path selects the
 * operation, and the responses are typed DTOs.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.aiagent.SupportedAiModelDto;
import org.fennelia.backendcore.dto.aiagent.TenantAiAgentConfigDto;
import org.fennelia.backendcore.dto.aiagent.payload.UpsertTenantAiAgentConfigPayload;
import org.fennelia.backendcore.service.TenantAiAgentSettingsService;

/**
 * Tenant Admin self-service view/rotation of their own tenant's AI extraction
 * agent config.
 */
@RestController
@RequestMapping("/api/tenant/ai-agents")
@Tag(name = "Tenant AI Agent Settings", description = "Tenant Admin self-service view/rotation of their own tenant's AI extraction agent config (OpenRouter key + model).")
public class TenantAiAgentSettingsController {

    /**
     * The controller's only collaborator; the controller itself holds no state.
     */
    private final TenantAiAgentSettingsService tenantAiAgentSettingsService;

    public TenantAiAgentSettingsController(TenantAiAgentSettingsService tenantAiAgentSettingsService) {
        this.tenantAiAgentSettingsService = tenantAiAgentSettingsService;
    }

    @GetMapping("/bank-statement-extractor")
    @Operation(summary = "Get bank statement extractor config", description = "Returns the caller's tenant's BANK_STATEMENT_EXTRACTOR config. The secret key is never returned in full — only a masked preview.")
    public ResponseEntity<TenantAiAgentConfigDto> getBankStatementExtractorConfig() {
        return ResponseEntity.ok(tenantAiAgentSettingsService.getBankStatementExtractorConfig());
    }

    @PutMapping("/bank-statement-extractor")
    @Operation(summary = "Create or rotate bank statement extractor config", description = "Sets the tenant's default extraction model, and optionally rotates the OpenRouter key (omit secretKey to leave the current key untouched).")
    public ResponseEntity<TenantAiAgentConfigDto> upsertBankStatementExtractorConfig(@RequestBody UpsertTenantAiAgentConfigPayload payload) {
        return ResponseEntity.ok(tenantAiAgentSettingsService.upsertBankStatementExtractorConfig(payload));
    }

    @GetMapping("/supported-models")
    @Operation(summary = "List supported extraction models", description = "Vetted list of OpenRouter models a tenant may select as their default extraction model.")
    public ResponseEntity<List<SupportedAiModelDto>> getSupportedModels() {
        // Returned as a typed list, so clients can offer only these models when calling the PUT
        // above.
        return ResponseEntity.ok(tenantAiAgentSettingsService.getSupportedModels());
    }
}
