/*
 * Manages real estate assets through two entry points that share the same private operations.
 * Three webhook handlers map JSON bodies into payloads, and the rest* methods build the same
 * payloads from request objects or plain arguments. Every lookup goes through
 * getRealEstateAsset(Long), which matches the id, the TenantContext tenant and the not-deleted
 * flag. Creation needs the Tenant entity, which requireTenant loads and a TenantEntityCommand
 * carries to FinanceEntityMapper. Webhook writes answer with a message and the asset id, while
 * REST create and update read the asset back and return the entity.
 */
package org.fennelia.backendcore.service;

import java.util.HashMap;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.finance.payload.CreateRealEstateAssetPayload;
import org.fennelia.backendcore.dto.finance.payload.GetRealEstateAssetListPayload;
import org.fennelia.backendcore.dto.finance.payload.GetRealEstateAssetPayload;
import org.fennelia.backendcore.dto.finance.payload.SoftDeleteRealEstateAssetPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateRealEstateAssetPayload;
import org.fennelia.backendcore.dto.finance.rest.CreateRealEstateAssetRequest;
import org.fennelia.backendcore.dto.finance.rest.UpdateRealEstateAssetRequest;
import org.fennelia.backendcore.dto.shared.TenantEntityCommand;
import org.fennelia.backendcore.entity.DimRealEstateAsset;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.mapper.FinanceEntityMapper;
import org.fennelia.backendcore.repository.DimRealEstateAssetRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * RealEstateAssetService ‚Äì manages real estate assets of the current tenant,
 * through webhook events and REST calls.
 */
@Service
@Transactional
public class RealEstateAssetService {

    private final DimRealEstateAssetRepository realEstateAssetRepository;
    private final TenantRepository tenantRepository;
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Builds new assets, applies update payloads and applies the soft-delete stamp.
     */
    private final FinanceEntityMapper entityMapper;

    public RealEstateAssetService(DimRealEstateAssetRepository realEstateAssetRepository,
            TenantRepository tenantRepository,
            WebhookPayloadMapper payloadMapper,
            FinanceEntityMapper entityMapper) {
        this.realEstateAssetRepository = realEstateAssetRepository;
        this.tenantRepository = tenantRepository;
        this.payloadMapper = payloadMapper;
        this.entityMapper = entityMapper;
    }

    /**
     * The event is normalized before matching, but the unknown-event message quotes it as
     * received. The tenant is loaded before the switch so that create can attach it.
     */
    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        Tenant tenant = requireTenant();

        return switch (normalizedEvent) {
            case "CREATE_REAL_ESTATE_ASSET" -> createRealEstateAsset(TenantEntityCommand.of(
                    payloadMapper.map(body, CreateRealEstateAssetPayload.class), tenant));
            default -> throw new IllegalArgumentException("Unknown event type: " + event);
        };
    }

    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // Only checks that the tenant row exists; the reads do not use the returned Tenant.
        requireTenant();

        return switch (normalizedEvent) {
            case "GET_REAL_ESTATE_ASSET" -> getRealEstateAsset(payloadMapper.map(body, GetRealEstateAssetPayload.class));
            case "GET_REAL_ESTATE_ASSET_LIST" -> getRealEstateAssetList(payloadMapper.map(body, GetRealEstateAssetListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + event);
        };
    }

    /**
     * No tenant row is loaded here; update and delete are scoped by the id-and-tenant lookup that
     * each of them starts with.
     */
    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);

        return switch (normalizedEvent) {
            case "UPDATE_REAL_ESTATE_ASSET" -> updateRealEstateAsset(payloadMapper.map(body, UpdateRealEstateAssetPayload.class));
            case "SOFT_DELETE_REAL_ESTATE_ASSET" -> softDeleteRealEstateAsset(payloadMapper.map(body, SoftDeleteRealEstateAssetPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + event);
        };
    }

    /**
     * Wraps the query arguments in the webhook list payload, so both entry points share one filter
     * order; unlike handleGetEvent, it does not load the tenant row.
     */
    public Page<DimRealEstateAsset> restList(String status, String state, int page, int size) {
        GetRealEstateAssetListPayload payload = new GetRealEstateAssetListPayload();
        payload.setStatus(status);
        payload.setState(state);
        payload.setPage(page);
        payload.setSize(size);
        return getRealEstateAssetList(payload);
    }

    /**
     * Delegates to the id lookup, so a null id, another tenant's asset or a soft-deleted asset
     * each raise IllegalArgumentException.
     */
    public DimRealEstateAsset restGet(Long id) {
        return getRealEstateAsset(id);
    }

    public DimRealEstateAsset restCreate(CreateRealEstateAssetRequest request) {
        // Requires the tenant row, creates the asset, then reads it back by its new id, so the
        // caller gets the stored entity instead of the response map.
        Map<String, Object> result = createRealEstateAsset(TenantEntityCommand.of(
                toCreatePayload(request), requireTenant()));
        // The id is read from the response map as a Number and widened with longValue, which works
        // for any boxed numeric id type.
        return getRealEstateAsset(((Number) result.get("assetId")).longValue());
    }

    public DimRealEstateAsset restUpdate(Long id, UpdateRealEstateAssetRequest request) {
        // Writes the update, then re-reads the asset through the same tenant-scoped lookup so the
        // current state is returned.
        updateRealEstateAsset(toUpdatePayload(id, request));
        return getRealEstateAsset(id);
    }

    /**
     * Builds a soft-delete payload from the given id; a missing asset surfaces as
     * IllegalArgumentException, and nothing is returned on success.
     */
    public void restDelete(Long id) {
        SoftDeleteRealEstateAssetPayload payload = new SoftDeleteRealEstateAssetPayload();
        payload.setAssetId(id);
        softDeleteRealEstateAsset(payload);
    }

    private CreateRealEstateAssetPayload toCreatePayload(CreateRealEstateAssetRequest request) {
        // Copies fourteen request fields one to one onto the webhook payload; no defaults are
        // filled in, so the required-field check happens in createRealEstateAsset.
        CreateRealEstateAssetPayload payload = new CreateRealEstateAssetPayload();
        payload.setParcelNumber(request.getParcelNumber());
        payload.setAddress(request.getAddress());
        payload.setState(request.getState());
        payload.setStatus(request.getStatus());
        payload.setListedOwner(request.getListedOwner());
        payload.setAcquisitionType(request.getAcquisitionType());
        payload.setTaxDueDate(request.getTaxDueDate());
        payload.setSellingDate(request.getSellingDate());
        payload.setAcquisitionDate(request.getAcquisitionDate());
        payload.setAmount(request.getAmount());
        payload.setItemNumber(request.getItemNumber());
        payload.setPaymentReceivedFrom(request.getPaymentReceivedFrom());
        payload.setFileLink(request.getFileLink());
        payload.setRemarks(request.getRemarks());
        return payload;
    }

    private UpdateRealEstateAssetPayload toUpdatePayload(Long id, UpdateRealEstateAssetRequest request) {
        // The id comes from the caller rather than the request, and only status, tax due date,
        // selling date, amount and remarks are carried over.
        UpdateRealEstateAssetPayload payload = new UpdateRealEstateAssetPayload();
        payload.setAssetId(id);
        payload.setStatus(request.getStatus());
        payload.setTaxDueDate(request.getTaxDueDate());
        payload.setSellingDate(request.getSellingDate());
        payload.setAmount(request.getAmount());
        payload.setRemarks(request.getRemarks());
        return payload;
    }

    private Map<String, Object> createRealEstateAsset(TenantEntityCommand<CreateRealEstateAssetPayload> command) {
        CreateRealEstateAssetPayload payload = command.payload();

        // Only null is rejected for the five required fields; an empty string passes this check.
        if (payload.getParcelNumber() == null || payload.getAddress() == null ||
                payload.getState() == null || payload.getStatus() == null || payload.getAmount() == null) {
            throw new IllegalArgumentException("Parcel Number, Address, State, Status, and Amount are required");
        }

        // The tenant comes from the command, so the webhook and REST paths attach the same Tenant
        // row that requireTenant loaded.
        DimRealEstateAsset asset = entityMapper.toRealEstateAsset(payload, command.tenant());
        // save returns the persisted instance, which holds the generated id read below.
        asset = realEstateAssetRepository.save(asset);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Real estate asset created successfully");
        response.put("assetId", asset.getId());
        return response;
    }

    private DimRealEstateAsset getRealEstateAsset(GetRealEstateAssetPayload payload) {
        return getRealEstateAsset(payload.getAssetId());
    }

    private Page<DimRealEstateAsset> getRealEstateAssetList(GetRealEstateAssetListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize());

        // The filters are exclusive and checked in order. A non-blank status wins, state applies
        // only when status is blank, and with neither all active assets are paged; for example,
        // status ACTIVE with state TX filters by status alone.
        if (payload.getStatus() != null && !payload.getStatus().trim().isEmpty()) {
            return realEstateAssetRepository.findByTenantIdAndStatusAndIsDeletedFalse(
                    tenantId, payload.getStatus(), pageable);
        }

        if (payload.getState() != null && !payload.getState().trim().isEmpty()) {
            return realEstateAssetRepository.findByTenantIdAndStateAndIsDeletedFalse(
                    tenantId, payload.getState(), pageable);
        }

        return realEstateAssetRepository.findByTenantIdAndIsDeletedFalse(tenantId, pageable);
    }

    private Map<String, Object> updateRealEstateAsset(UpdateRealEstateAssetPayload payload) {
        // Loads the active, tenant-scoped asset first, so an unknown or soft-deleted id fails
        // before the mapper changes anything.
        DimRealEstateAsset asset = getRealEstateAsset(payload.getAssetId());
        entityMapper.updateRealEstateAsset(payload, asset);
        realEstateAssetRepository.save(asset);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Real estate asset updated successfully");
        response.put("assetId", asset.getId());
        return response;
    }

    private Map<String, Object> softDeleteRealEstateAsset(SoftDeleteRealEstateAssetPayload payload) {
        DimRealEstateAsset asset = getRealEstateAsset(payload.getAssetId());
        // Deletion is delegated to the mapper's stamp and persisted by save; the row is saved, not
        // removed from the table.
        entityMapper.stampSoftDelete(asset);
        realEstateAssetRepository.save(asset);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Real estate asset soft deleted successfully");
        response.put("assetId", asset.getId());
        return response;
    }

    private DimRealEstateAsset getRealEstateAsset(Long assetId) {
        // A null id is rejected before any query runs.
        if (assetId == null) {
            throw new IllegalArgumentException("Asset ID is required");
        }
        Integer tenantId = TenantContext.getCurrentTenant();
        // Id, tenant and not-deleted are matched together, so other tenants' assets and
        // soft-deleted ones are both reported as not found.
        return realEstateAssetRepository.findByIdAndTenantIdAndIsDeletedFalse(assetId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Real estate asset not found with ID: " + assetId));
    }

    /**
     * Resolves the TenantContext id to its Tenant row and throws IllegalArgumentException when no
     * row exists.
     */
    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }
}
