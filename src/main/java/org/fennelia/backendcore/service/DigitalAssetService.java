/*
 * Dispatches webhook-style events for digital assets to create, read, list, update and soft-delete
 * operations. Writes go through the procedure repository, and reads go through the view repository
 * scoped to the current tenant. Each handler normalizes the event name with
 * WebhookHeaders.requireEvent, matches it against the names it accepts, and maps the JSON body
 * onto a payload type before calling the operation; an unrecognized name throws
 * IllegalArgumentException. The class-level @Transactional runs each public handler call in a
 * transaction, so create's insert and its read-back share one.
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
import org.fennelia.backendcore.dto.inventory.payload.CreateDigitalAssetPayload;
import org.fennelia.backendcore.dto.inventory.payload.GetDigitalAssetListPayload;
import org.fennelia.backendcore.dto.inventory.payload.SoftDeleteDigitalAssetPayload;
import org.fennelia.backendcore.dto.inventory.payload.UpdateDigitalAssetPayload;
import org.fennelia.backendcore.repository.DigitalAssetProcedureRepository;
import org.fennelia.backendcore.repository.DigitalAssetViewRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

@Service
@Transactional
public class DigitalAssetService {

    /**
     * Used only for writes (create, update, soft delete); all reads go through viewRepository.
     */
    private final DigitalAssetProcedureRepository procedureRepository;
    private final DigitalAssetViewRepository viewRepository;
    private final WebhookPayloadMapper payloadMapper;

    public DigitalAssetService(DigitalAssetProcedureRepository procedureRepository,
                               DigitalAssetViewRepository viewRepository,
                               WebhookPayloadMapper payloadMapper) {
        this.procedureRepository = procedureRepository;
        this.viewRepository = viewRepository;
        this.payloadMapper = payloadMapper;
    }

    // ─── Event Routing ───────────────────────────────────────────────────────

    public Object handleEvent(String event, JsonNode body) {
        // Only CREATE_DIGITAL_ASSET is accepted here; read and change events have their own
        // handlers, so an UPDATE_DIGITAL_ASSET sent to this method is rejected as unknown.
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "CREATE_DIGITAL_ASSET" -> create(payloadMapper.map(body, CreateDigitalAssetPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            // The single-asset lookup reads its id from the nested getDigitalAsset object, not
            // from the top level, and reuses SoftDeleteDigitalAssetPayload only to carry assetId;
            // JsonNode.get returns null when that field is absent.
            case "GET_DIGITAL_ASSET" -> getOne(payloadMapper.map(body.get("getDigitalAsset"), SoftDeleteDigitalAssetPayload.class));
            case "GET_DIGITAL_ASSET_LIST" -> getList(payloadMapper.map(body, GetDigitalAssetListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "UPDATE_DIGITAL_ASSET" -> update(payloadMapper.map(body, UpdateDigitalAssetPayload.class));
            case "SOFT_DELETE_DIGITAL_ASSET" -> softDelete(payloadMapper.map(body, SoftDeleteDigitalAssetPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    // ─── Operations ──────────────────────────────────────────────────────────

    private Map<String, Object> create(CreateDigitalAssetPayload payload) {
        // Because of trim, a whitespace-only name such as "   " is rejected, as well as a null or
        // empty one.
        if (payload.getName() == null || payload.getName().trim().isEmpty()) {
            throw new IllegalArgumentException("Asset name is required");
        }
        Integer id = procedureRepository.create(payload);
        // The new row is read back through the view for the current tenant. If the view returns
        // nothing, a small map with the id and a message is returned instead, so callers can get
        // either of two response shapes.
        Map<String, Object> created = viewRepository.findById(TenantContext.getCurrentTenant(), id);
        if (created != null) {
            return created;
        }
        Map<String, Object> response = new HashMap<>();
        response.put("assetId", id);
        response.put("message", "Digital asset created successfully");
        return response;
    }

    private Map<String, Object> getOne(SoftDeleteDigitalAssetPayload payload) {
        if (payload.getAssetId() == null) {
            throw new IllegalArgumentException("Asset ID is required");
        }
        Map<String, Object> row = viewRepository.findById(TenantContext.getCurrentTenant(), payload.getAssetId());
        // A null row from the tenant-scoped view becomes an IllegalArgumentException, so callers
        // never receive null.
        if (row == null) {
            throw new IllegalArgumentException("Digital asset not found with ID: " + payload.getAssetId());
        }
        return row;
    }

    private Page<Map<String, Object>> getList(GetDigitalAssetListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // PageRequest.of rejects a negative page or a size below one with
        // IllegalArgumentException. The offset is page times size, so page 2 with size 20 reads
        // rows 40 to 59, and the total comes from a separate count query.
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize());
        long total = viewRepository.count(tenantId);
        List<Map<String, Object>> rows = viewRepository.findPage(tenantId, (int) pageable.getOffset(), pageable.getPageSize());
        return new PageImpl<>(rows, pageable, total);
    }

    private Map<String, Object> update(UpdateDigitalAssetPayload payload) {
        if (payload.getAssetId() == null) {
            throw new IllegalArgumentException("Asset ID is required");
        }
        // As in softDelete, the row is not read back: the response echoes the requested id and a
        // fixed message without confirming the change through the view.
        procedureRepository.update(payload);
        Map<String, Object> response = new HashMap<>();
        response.put("assetId", payload.getAssetId());
        response.put("message", "Digital asset updated successfully");
        return response;
    }

    private Map<String, Object> softDelete(SoftDeleteDigitalAssetPayload payload) {
        if (payload.getAssetId() == null) {
            throw new IllegalArgumentException("Asset ID is required");
        }
        procedureRepository.softDelete(payload.getAssetId());
        Map<String, Object> response = new HashMap<>();
        response.put("assetId", payload.getAssetId());
        response.put("message", "Digital asset soft deleted successfully");
        return response;
    }
}
