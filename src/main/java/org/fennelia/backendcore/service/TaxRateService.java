/*
 * Handles tax-rate events for the current tenant: create, list, update and soft-delete, plus a
 * standalone tax calculation. Each public handler passes the event name through
 * WebhookHeaders.requireEvent and switches on the result. Where a body is needed,
 * WebhookPayloadMapper maps it to a payload class before a private operation runs. Every lookup
 * and write is scoped to TenantContext's current tenant. Deletes only set isDeleted, so the list
 * and getTaxRate skip deleted rows. The write operations return a map holding a message and the
 * tax rate id.
 */
package org.fennelia.backendcore.service;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.accounting.TaxRateDto;
import org.fennelia.backendcore.dto.accounting.payload.CreateTaxRatePayload;
import org.fennelia.backendcore.dto.accounting.payload.DeleteTaxRatePayload;
import org.fennelia.backendcore.dto.accounting.payload.UpdateTaxRatePayload;
import org.fennelia.backendcore.entity.DimTaxRate;
import org.fennelia.backendcore.repository.DimTaxRateRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

@Service
@Transactional
public class TaxRateService {

    private final DimTaxRateRepository taxRateRepository;
    private final WebhookPayloadMapper payloadMapper;

    public TaxRateService(DimTaxRateRepository taxRateRepository, WebhookPayloadMapper payloadMapper) {
        this.taxRateRepository = taxRateRepository;
        this.payloadMapper = payloadMapper;
    }

    /**
     * Accepts only CREATE_TAX_RATE. Any other name, including list, update or delete events,
     * throws IllegalArgumentException, so each event must reach the handler that owns it.
     */
    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "CREATE_TAX_RATE" -> createTaxRate(payloadMapper.map(body, CreateTaxRatePayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * The body is ignored, because the list takes no parameters.
     */
    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "GET_TAX_RATE_LIST" -> getTaxRateList();
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            // Update and delete both come through this handler, because a delete here is a soft
            // delete that changes a row rather than removing it.
            case "UPDATE_TAX_RATE" -> updateTaxRate(payloadMapper.map(body, UpdateTaxRatePayload.class));
            case "DELETE_TAX_RATE" -> deleteTaxRate(payloadMapper.map(body, DeleteTaxRatePayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    private List<TaxRateDto> getTaxRateList() {
        Integer tenantId = TenantContext.getCurrentTenant();
        // Returns only rows that are not deleted, sorted by name ascending. A tenant with no rates
        // gets an empty list.
        return taxRateRepository.findByTenantIdAndIsDeletedFalseOrderByNameAsc(tenantId)
                .stream().map(this::toDto).toList();
    }

    private Map<String, Object> createTaxRate(CreateTaxRatePayload payload) {
        // Validation runs before any entity is built, so bad input saves nothing. A rate of zero
        // is allowed; a negative or missing rate is rejected.
        if (payload.getName() == null || payload.getName().isBlank()) {
            throw new IllegalArgumentException("name is required");
        }
        if (payload.getRatePercentage() == null || payload.getRatePercentage().signum() < 0) {
            throw new IllegalArgumentException("ratePercentage must be zero or greater");
        }
        Integer tenantId = TenantContext.getCurrentTenant();
        DimTaxRate rate = new DimTaxRate();
        rate.setTenantId(tenantId);
        // The name is trimmed, so "  VAT " is stored as "VAT".
        rate.setName(payload.getName().trim());
        rate.setRatePercentage(payload.getRatePercentage());
        rate.setJurisdiction(payload.getJurisdiction());
        // A null isDefault is stored as false.
        rate.setIsDefault(Boolean.TRUE.equals(payload.getIsDefault()));
        // Using one Instant makes createdAt equal updatedAt on a new row.
        Instant now = Instant.now();
        rate.setIsDeleted(false);
        rate.setCreatedAt(now);
        rate.setUpdatedAt(now);
        rate.setCreatedBy(TenantContext.getCurrentUser());
        rate.setUpdatedBy(TenantContext.getCurrentUser());
        // The entity returned by save is kept, because its id is read for the response.
        rate = taxRateRepository.save(rate);
        Map<String, Object> response = new HashMap<>();
        response.put("message", "Tax rate created successfully");
        response.put("taxRateId", rate.getId());
        return response;
    }

    private Map<String, Object> updateTaxRate(UpdateTaxRatePayload payload) {
        // getTaxRate throws when the id is missing, belongs to another tenant or is already
        // deleted, so deleted rates cannot be updated or deleted again.
        DimTaxRate rate = getTaxRate(payload.getTaxRateId());
        // This is a partial update: null fields keep their stored values, and a blank name is
        // ignored rather than rejected.
        if (payload.getName() != null && !payload.getName().isBlank()) rate.setName(payload.getName().trim());
        if (payload.getRatePercentage() != null) rate.setRatePercentage(payload.getRatePercentage());
        if (payload.getJurisdiction() != null) rate.setJurisdiction(payload.getJurisdiction());
        if (payload.getIsDefault() != null) rate.setIsDefault(payload.getIsDefault());
        rate.setUpdatedAt(Instant.now());
        rate.setUpdatedBy(TenantContext.getCurrentUser());
        taxRateRepository.save(rate);
        Map<String, Object> response = new HashMap<>();
        response.put("message", "Tax rate updated successfully");
        response.put("taxRateId", rate.getId());
        return response;
    }

    private Map<String, Object> deleteTaxRate(DeleteTaxRatePayload payload) {
        DimTaxRate rate = getTaxRate(payload.getTaxRateId());
        // The row stays in storage and only drops out of tenant-scoped reads.
        rate.setIsDeleted(true);
        rate.setUpdatedAt(Instant.now());
        rate.setUpdatedBy(TenantContext.getCurrentUser());
        taxRateRepository.save(rate);
        Map<String, Object> response = new HashMap<>();
        response.put("message", "Tax rate deleted successfully");
        response.put("taxRateId", rate.getId());
        return response;
    }

    private DimTaxRate getTaxRate(Long taxRateId) {
        if (taxRateId == null) throw new IllegalArgumentException("taxRateId is required");
        // The tenant condition makes another tenant's id look the same as an unknown id.
        return taxRateRepository.findByIdAndTenantIdAndIsDeletedFalse(taxRateId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Tax rate not found with ID: " + taxRateId));
    }

    /** Tax amount for a line: lineTotal * ratePercentage / 100 (2 dp). */
    public BigDecimal computeTax(BigDecimal lineTotal, BigDecimal ratePercentage) {
        // Returns zero when either input is null. For example, 19.99 with a rate of 7.5 gives
        // 149.925, then 1.49925 after dividing, and HALF_UP rounds that to 1.50.
        if (lineTotal == null || ratePercentage == null) return BigDecimal.ZERO;
        return lineTotal.multiply(ratePercentage)
                .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    }

    /**
     * The DTO carries id, name, rate, jurisdiction and default flag; audit and deletion fields are
     * left out.
     */
    private TaxRateDto toDto(DimTaxRate r) {
        return new TaxRateDto(r.getId(), r.getName(), r.getRatePercentage(),
                r.getJurisdiction(), r.getIsDefault());
    }
}
