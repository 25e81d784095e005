/*
 * Routes purchase webhook events to create, read, list, update and soft-delete operations. Writes
 * go through the procedure repository, and reads go through the view repository scoped to the
 * tenant in TenantContext. Each public handler accepts one group of event names: creation, reads,
 * or updates and deletes. The event is passed through WebhookHeaders.requireEvent, the JSON body
 * is mapped to the matching payload type, and an unrecognised name raises
 * IllegalArgumentException. Because the class is @Transactional, each handler call runs in one
 * transaction.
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
import org.fennelia.backendcore.dto.inventory.payload.CreatePurchasePayload;
import org.fennelia.backendcore.dto.inventory.payload.GetPurchaseListPayload;
import org.fennelia.backendcore.dto.inventory.payload.SoftDeletePurchasePayload;
import org.fennelia.backendcore.dto.inventory.payload.UpdatePurchasePayload;
import org.fennelia.backendcore.repository.PurchaseProcedureRepository;
import org.fennelia.backendcore.repository.PurchaseViewRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

@Service
@Transactional
public class PurchaseService {

    private final PurchaseProcedureRepository procedureRepository;
    private final PurchaseViewRepository viewRepository;
    private final WebhookPayloadMapper payloadMapper;

    public PurchaseService(
            PurchaseProcedureRepository procedureRepository,
            PurchaseViewRepository viewRepository,
            WebhookPayloadMapper payloadMapper
    ) {
        this.procedureRepository = procedureRepository;
        this.viewRepository = viewRepository;
        this.payloadMapper = payloadMapper;
    }

    /**
     * Only "CREATE_PURCHASE" is accepted here, so a read or update event sent to this handler
     * fails as unknown.
     */
    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "CREATE_PURCHASE" -> create(payloadMapper.map(body, CreatePurchasePayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            // This payload is mapped from the nested "getPurchase" node and not from the whole
            // body like the other events, and it reuses the soft-delete payload type only for its
            // purchase ID.
            case "GET_PURCHASE" -> getOne(payloadMapper.map(body.get("getPurchase"), SoftDeletePurchasePayload.class));
            case "GET_PURCHASE_LIST" -> getList(payloadMapper.map(body, GetPurchaseListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "UPDATE_PURCHASE" -> update(payloadMapper.map(body, UpdatePurchasePayload.class));
            case "SOFT_DELETE_PURCHASE" -> softDelete(payloadMapper.map(body, SoftDeletePurchasePayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Supplier and wallet are checked before the procedure is called, so a payload missing either
     * one never reaches the database.
     */
    private Map<String, Object> create(CreatePurchasePayload payload) {
        if (payload.getSupplierId() == null) {
            throw new IllegalArgumentException("Supplier is required");
        }
        if (payload.getWalletId() == null) {
            throw new IllegalArgumentException("Wallet is required");
        }

        Long receipt = procedureRepository.create(payload);
        // The new ID is read back through the view for the current tenant, so the caller gets the
        // full row when the view returns it.
        var created = viewRepository.findById(TenantContext.getCurrentTenant(), receipt);
        if (created != null) {
            return created;
        }

        // If the view returns null, the response falls back to the bare ID and a message.
        Map<String, Object> response = new HashMap<>();
        response.put("purchaseId", receipt);
        response.put("message", "Purchase created successfully");
        return response;
    }

    private Map<String, Object> getOne(SoftDeletePurchasePayload payload) {
        if (payload.getPurchaseId() == null) {
            throw new IllegalArgumentException("Purchase ID is required");
        }

        // The lookup is scoped by tenant, so an ID that belongs to another tenant gives the same
        // not-found error as an ID that does not exist.
        Map<String, Object> row = viewRepository.findById(TenantContext.getCurrentTenant(), payload.getPurchaseId());
        if (row == null) {
            throw new IllegalArgumentException("Purchase not found with ID: " + payload.getPurchaseId());
        }
        return row;
    }

    private Page<Map<String, Object>> getList(GetPurchaseListPayload payload) {
        Integer tenant = TenantContext.getCurrentTenant();
        // PageRequest.of rejects a negative page or a size below one, and the offset is page ×
        // size; for example, page 2 with size 20 gives offset 40.
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize());
        // The total and the rows come from two separate queries in the same transaction, and
        // PageImpl combines them into the page metadata.
        long total = viewRepository.count(tenant);
        List<Map<String, Object>> rows = viewRepository.findPage(tenant, (int) pageable.getOffset(), pageable.getPageSize());
        return new PageImpl<>(rows, pageable, total);
    }

    private Map<String, Object> update(UpdatePurchasePayload payload) {
        if (payload.getPurchaseId() == null) {
            throw new IllegalArgumentException("Purchase ID is required");
        }
        // The response echoes the requested ID without reading the row back.
        procedureRepository.update(payload);

        Map<String, Object> response = new HashMap<>();
        response.put("purchaseId", payload.getPurchaseId());
        response.put("message", "Purchase updated successfully");
        return response;
    }

    private Map<String, Object> softDelete(SoftDeletePurchasePayload payload) {
        if (payload.getPurchaseId() == null) {
            throw new IllegalArgumentException("Purchase ID is required");
        }
        // Only the ID is passed on, and, as with update, the reply is built from the payload and
        // not from the stored row.
        procedureRepository.softDelete(payload.getPurchaseId());

        Map<String, Object> response = new HashMap<>();
        response.put("purchaseId", payload.getPurchaseId());
        response.put("message", "Purchase soft deleted successfully");
        return response;
    }
}
