/*
 * Dispatches webhook-style supplier events. Writes go through a stored-procedure repository, and
 * reads go through a view repository scoped to the tenant from TenantContext. Each handler
 * normalizes the event name and maps the JSON body onto a payload type. Create reads the new row
 * back through the view, and update and delete answer with the requested id and a message.
 */
package org.fennelia.backendcore.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.inventory.payload.CreateSupplierPayload;
import org.fennelia.backendcore.dto.inventory.payload.GetSupplierListPayload;
import org.fennelia.backendcore.dto.inventory.payload.SoftDeleteSupplierPayload;
import org.fennelia.backendcore.dto.inventory.payload.UpdateSupplierPayload;
import org.fennelia.backendcore.repository.SupplierProcedureRepository;
import org.fennelia.backendcore.repository.SupplierViewRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

@Service
@Transactional
public class SupplierService {

    private final SupplierProcedureRepository procedureRepository;
    private final SupplierViewRepository viewRepository;
    private final WebhookPayloadMapper payloadMapper;

    public SupplierService(SupplierProcedureRepository procedureRepository,
                           SupplierViewRepository viewRepository,
                           WebhookPayloadMapper payloadMapper) {
        this.procedureRepository = procedureRepository;
        this.viewRepository = viewRepository;
        this.payloadMapper = payloadMapper;
    }

    /**
     * Only CREATE_SUPPLIER is accepted here. Reads and changes have their own handlers, and the
     * error message shows the normalized event.
     */
    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "CREATE_SUPPLIER" -> create(payloadMapper.map(body, CreateSupplierPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            // GET_SUPPLIER maps the nested "getSupplier" node instead of the whole body. It reuses
            // the soft-delete payload type only to carry the supplierId.
            case "GET_SUPPLIER" -> getOne(payloadMapper.map(body.get("getSupplier"), SoftDeleteSupplierPayload.class));
            case "GET_SUPPLIER_LIST" -> getList(payloadMapper.map(body, GetSupplierListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "UPDATE_SUPPLIER" -> update(payloadMapper.map(body, UpdateSupplierPayload.class));
            case "SOFT_DELETE_SUPPLIER" -> softDelete(payloadMapper.map(body, SoftDeleteSupplierPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    private Map<String, Object> create(CreateSupplierPayload payload) {
        // Only emptiness after trimming is checked; the payload reaches the procedure untrimmed.
        if (payload.getVendorName() == null || payload.getVendorName().trim().isEmpty()) {
            throw new IllegalArgumentException("Vendor name is required");
        }

        Integer id = procedureRepository.create(payload);
        // The new row is read back for the current tenant. If the view returns nothing, the caller
        // still gets the new id and a message.
        Map<String, Object> created = viewRepository.findById(TenantContext.getCurrentTenant(), id);
        if (created != null) {
            return created;
        }

        Map<String, Object> response = new HashMap<>();
        response.put("supplierId", id);
        response.put("message", "Supplier created successfully");
        return response;
    }

    private Map<String, Object> getOne(SoftDeleteSupplierPayload payload) {
        if (payload.getSupplierId() == null) {
            throw new IllegalArgumentException("Supplier ID is required");
        }
        Map<String, Object> row = viewRepository.findById(TenantContext.getCurrentTenant(), payload.getSupplierId());
        // A null row, whether the supplier is missing or outside the current tenant, becomes a
        // not-found error that includes the id.
        if (row == null) {
            throw new IllegalArgumentException("Supplier not found with ID: " + payload.getSupplierId());
        }
        return row;
    }

    private Page<Map<String, Object>> getList(GetSupplierListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize());
        // The total and the page are separate queries. The offset is page times size, so page 2
        // with size 20 reads rows 41 to 60, and the offset is cast to int for the repository.
        long total = viewRepository.count(tenantId);
        List<Map<String, Object>> rows = viewRepository.findPage(tenantId, (int) pageable.getOffset(), pageable.getPageSize());
        return new PageImpl<>(rows, pageable, total);
    }

    private Map<String, Object> update(UpdateSupplierPayload payload) {
        if (payload.getSupplierId() == null) {
            throw new IllegalArgumentException("Supplier ID is required");
        }
        // No existence check is made here. The response echoes the id from the payload rather than
        // a row read back after the procedure.
        procedureRepository.update(payload);
        Map<String, Object> response = new HashMap<>();
        response.put("supplierId", payload.getSupplierId());
        response.put("message", "Supplier updated successfully");
        return response;
    }

    private Map<String, Object> softDelete(SoftDeleteSupplierPayload payload) {
        if (payload.getSupplierId() == null) {
            throw new IllegalArgumentException("Supplier ID is required");
        }
        // Only the supplier id is passed to the procedure; no tenant id is given from this method.
        procedureRepository.softDelete(payload.getSupplierId());
        Map<String, Object> response = new HashMap<>();
        response.put("supplierId", payload.getSupplierId());
        response.put("message", "Supplier soft deleted successfully");
        return response;
    }
}
