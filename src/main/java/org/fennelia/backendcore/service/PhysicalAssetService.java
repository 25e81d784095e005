/*
 * Handles inventory webhook events for physical assets and their allocations to employees within
 * the current tenant. Three entry points split events by verb. Each normalizes the event name,
 * maps the JSON body to a payload and dispatches to a private handler; handleEvent and
 * handleGetEvent first load the tenant from TenantContext. Record lookups go through getAssetById
 * or getAllocationById, which limit results to the current tenant and skip soft-deleted rows.
 * Asset status follows its allocations: creating an allocation sets the asset to "Allocated", and
 * moving an allocation into "Returned" sets it back to "Available".
 */
package org.fennelia.backendcore.service;

import java.util.HashMap;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.inventory.payload.CreateAssetAllocationPayload;
import org.fennelia.backendcore.dto.inventory.payload.CreatePhysicalAssetPayload;
import org.fennelia.backendcore.dto.inventory.payload.GetAllocationListPayload;
import org.fennelia.backendcore.dto.inventory.payload.GetAllocationPayload;
import org.fennelia.backendcore.dto.inventory.payload.GetPhysicalAssetListPayload;
import org.fennelia.backendcore.dto.inventory.payload.GetPhysicalAssetPayload;
import org.fennelia.backendcore.dto.inventory.payload.SoftDeleteAllocationPayload;
import org.fennelia.backendcore.dto.inventory.payload.SoftDeletePhysicalAssetPayload;
import org.fennelia.backendcore.dto.inventory.payload.UpdateAssetAllocationPayload;
import org.fennelia.backendcore.dto.inventory.payload.UpdatePhysicalAssetPayload;
import org.fennelia.backendcore.dto.shared.TenantEntityCommand;
import org.fennelia.backendcore.entity.DimEmployee;
import org.fennelia.backendcore.entity.DimPhysicalAsset;
import org.fennelia.backendcore.entity.FactAssetAllocation;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.mapper.InventoryEntityMapper;
import org.fennelia.backendcore.repository.DimEmployeeRepository;
import org.fennelia.backendcore.repository.DimPhysicalAssetRepository;
import org.fennelia.backendcore.repository.FactAssetAllocationRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * The class-level transaction lets the allocation insert and the asset status change in
 * createAllocation commit or roll back together.
 */
@Service
@Transactional
public class PhysicalAssetService {

    private final DimPhysicalAssetRepository dimPhysicalAssetRepository;
    private final FactAssetAllocationRepository factAssetAllocationRepository;
    private final DimEmployeeRepository dimEmployeeRepository;
    private final TenantRepository tenantRepository;
    private final WebhookPayloadMapper payloadMapper;
    private final InventoryEntityMapper entityMapper;

    public PhysicalAssetService(
            DimPhysicalAssetRepository dimPhysicalAssetRepository,
            FactAssetAllocationRepository factAssetAllocationRepository,
            DimEmployeeRepository dimEmployeeRepository,
            TenantRepository tenantRepository,
            WebhookPayloadMapper payloadMapper,
            InventoryEntityMapper entityMapper
    ) {
        this.dimPhysicalAssetRepository = dimPhysicalAssetRepository;
        this.factAssetAllocationRepository = factAssetAllocationRepository;
        this.dimEmployeeRepository = dimEmployeeRepository;
        this.tenantRepository = tenantRepository;
        this.payloadMapper = payloadMapper;
        this.entityMapper = entityMapper;
    }

    /**
     * The tenant is loaded once and wrapped with the payload in a TenantEntityCommand. Create
     * handlers can then attach new rows to it without loading it again.
     */
    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        Tenant tenant = requireTenant();
        return switch (normalizedEvent) {
            case "CREATE_ASSET" -> createAsset(TenantEntityCommand.of(payloadMapper.map(body, CreatePhysicalAssetPayload.class), tenant));
            case "CREATE_ASSET_ALLOCATION" -> createAllocation(TenantEntityCommand.of(payloadMapper.map(body, CreateAssetAllocationPayload.class), tenant));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * The tenant returned here is discarded. The call only makes the request fail when the
     * context's tenant id has no tenant row. These reads run in the class's read-write
     * transaction.
     */
    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        requireTenant();
        return switch (normalizedEvent) {
            case "GET_ASSET" -> getAsset(payloadMapper.map(body, GetPhysicalAssetPayload.class));
            case "GET_ASSET_LIST" -> getAssetList(payloadMapper.map(body, GetPhysicalAssetListPayload.class));
            case "GET_ALLOCATION" -> getAllocation(payloadMapper.map(body, GetAllocationPayload.class));
            case "GET_ALLOCATION_LIST" -> getAllocationList(payloadMapper.map(body, GetAllocationListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * No tenant is loaded here. Each handler is scoped to the tenant by its lookup through
     * getAssetById or getAllocationById.
     */
    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "UPDATE_ASSET" -> updateAsset(payloadMapper.map(body, UpdatePhysicalAssetPayload.class));
            case "SOFT_DELETE_ASSET" -> softDeleteAsset(payloadMapper.map(body, SoftDeletePhysicalAssetPayload.class));
            case "UPDATE_ALLOCATION" -> updateAllocation(payloadMapper.map(body, UpdateAssetAllocationPayload.class));
            case "SOFT_DELETE_ALLOCATION" -> softDeleteAllocation(payloadMapper.map(body, SoftDeleteAllocationPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    private Map<String, Object> createAsset(TenantEntityCommand<CreatePhysicalAssetPayload> command) {
        CreatePhysicalAssetPayload payload = command.payload();
        // Only the asset tag and the name are required, and both must be non-blank. All other
        // fields go to the mapper as sent.
        if (payload.getAssetTag() == null || payload.getAssetTag().trim().isEmpty()) {
            throw new IllegalArgumentException("Asset tag is required");
        }
        if (payload.getName() == null || payload.getName().trim().isEmpty()) {
            throw new IllegalArgumentException("Name is required");
        }

        DimPhysicalAsset asset = entityMapper.toAsset(payload, command.tenant());
        // The saved instance carries the generated id that is returned in the response.
        asset = dimPhysicalAssetRepository.save(asset);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Asset created successfully");
        response.put("assetId", asset.getId());
        return response;
    }

    /**
     * Returns the entity itself rather than a response map.
     */
    private DimPhysicalAsset getAsset(GetPhysicalAssetPayload payload) {
        return getAssetById(payload.getAssetId());
    }

    private Page<DimPhysicalAsset> getAssetList(GetPhysicalAssetListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // Page and size must both be present. The page is zero-based, and PageRequest rejects a
        // negative page or a size below 1.
        Pageable pageable = PageRequest.of(payload.getPage().intValue(), payload.getSize().intValue());
        // A blank status counts as no filter. A non-blank status is passed untrimmed, so it must
        // match the stored value exactly.
        if (payload.getStatus() != null && !payload.getStatus().trim().isEmpty()) {
            return dimPhysicalAssetRepository.findByTenantIdAndStatusAndIsDeletedFalse(tenantId, payload.getStatus(), pageable);
        }
        return dimPhysicalAssetRepository.findByTenantIdAndIsDeletedFalse(tenantId, pageable);
    }

    private Map<String, Object> updateAsset(UpdatePhysicalAssetPayload payload) {
        // The asset is looked up first so that a missing, deleted or other-tenant asset throws
        // before the mapper copies any fields.
        DimPhysicalAsset asset = getAssetById(payload.getAssetId());
        entityMapper.updateAsset(payload, asset);
        dimPhysicalAssetRepository.save(asset);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Asset updated successfully");
        response.put("assetId", asset.getId());
        return response;
    }

    /**
     * Only the asset row is flagged. Its allocations and its status are not changed by this
     * method.
     */
    private Map<String, Object> softDeleteAsset(SoftDeletePhysicalAssetPayload payload) {
        DimPhysicalAsset asset = getAssetById(payload.getAssetId());
        asset.setIsDeleted(true);
        entityMapper.stampUpdate(asset);
        dimPhysicalAssetRepository.save(asset);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Asset soft deleted successfully");
        response.put("assetId", asset.getId());
        return response;
    }

    private Map<String, Object> createAllocation(TenantEntityCommand<CreateAssetAllocationPayload> command) {
        CreateAssetAllocationPayload payload = command.payload();
        if (payload.getAssetId() == null) {
            throw new IllegalArgumentException("Asset ID is required");
        }
        if (payload.getAllocationDate() == null) {
            throw new IllegalArgumentException("Allocation date is required");
        }

        // The asset must belong to the current tenant and must not be deleted.
        DimPhysicalAsset asset = getAssetById(payload.getAssetId());
        // Only the exact status "Allocated" blocks a new allocation. Any other value, including
        // null, lets it proceed.
        if ("Allocated".equals(asset.getStatus())) {
            throw new IllegalArgumentException("Asset is already allocated");
        }

        // The employee is optional. When an id is given, it must match a non-deleted employee of
        // the current tenant.
        DimEmployee employee = null;
        if (payload.getEmployeeId() != null) {
            employee = dimEmployeeRepository.findByIdAndTenantIdAndIsDeletedFalse(payload.getEmployeeId(), TenantContext.getCurrentTenant())
                    .orElseThrow(() -> new IllegalArgumentException("Employee not found with ID: " + payload.getEmployeeId()));
        }

        // The allocation is saved before the asset status changes, so its id is available for the
        // response.
        FactAssetAllocation allocation = entityMapper.toAllocation(payload, command.tenant(), asset, employee);
        allocation = factAssetAllocationRepository.save(allocation);

        // Marking the asset "Allocated" is what makes a second allocation of the same asset fail
        // the check above.
        asset.setStatus("Allocated");
        entityMapper.stampUpdate(asset);
        dimPhysicalAssetRepository.save(asset);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Allocation created successfully");
        response.put("allocationId", allocation.getId());
        return response;
    }

    private FactAssetAllocation getAllocation(GetAllocationPayload payload) {
        return getAllocationById(payload.getAllocationId());
    }

    private Page<FactAssetAllocation> getAllocationList(GetAllocationListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        Pageable pageable = PageRequest.of(payload.getPage().intValue(), payload.getSize().intValue());
        // The asset filter is optional; without it, every non-deleted allocation of the tenant is
        // paged.
        if (payload.getAssetId() != null) {
            return factAssetAllocationRepository.findByTenantIdAndAssetIdAndIsDeletedFalse(tenantId, payload.getAssetId(), pageable);
        }
        return factAssetAllocationRepository.findByTenantIdAndIsDeletedFalse(tenantId, pageable);
    }

    private Map<String, Object> updateAllocation(UpdateAssetAllocationPayload payload) {
        FactAssetAllocation allocation = getAllocationById(payload.getAllocationId());
        // The old status is captured before the mapper overwrites it, so the asset is released
        // only on a transition into "Returned". For example, Active→Returned sets the asset to
        // "Available", but a later update sent with "Returned" again leaves the asset alone.
        // Moving away from "Returned" does not mark the asset "Allocated" again.
        boolean wasReturned = "Returned".equals(allocation.getStatus());

        entityMapper.updateAllocation(payload, allocation);
        factAssetAllocationRepository.save(allocation);

        if (!wasReturned && "Returned".equals(payload.getStatus())) {
            // The asset comes through the allocation's relation and is not looked up again by
            // tenant or deleted flag.
            DimPhysicalAsset asset = allocation.getAsset();
            asset.setStatus("Available");
            entityMapper.stampUpdate(asset);
            dimPhysicalAssetRepository.save(asset);
        }

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Allocation updated successfully");
        response.put("allocationId", allocation.getId());
        return response;
    }

    private Map<String, Object> softDeleteAllocation(SoftDeleteAllocationPayload payload) {
        FactAssetAllocation allocation = getAllocationById(payload.getAllocationId());
        // Only the allocation is flagged. The asset's status stays as it was, so an asset marked
        // "Allocated" keeps that status.
        allocation.setIsDeleted(true);
        entityMapper.stampUpdate(allocation);
        factAssetAllocationRepository.save(allocation);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Allocation soft deleted successfully");
        response.put("allocationId", allocation.getId());
        return response;
    }

    /**
     * A null id is rejected before querying. Assets of other tenants and soft-deleted assets both
     * report "not found".
     */
    private DimPhysicalAsset getAssetById(Integer assetId) {
        if (assetId == null) {
            throw new IllegalArgumentException("Asset ID is required");
        }
        return dimPhysicalAssetRepository.findByIdAndTenantIdAndIsDeletedFalse(assetId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Asset not found with ID: " + assetId));
    }

    /**
     * Allocation ids are Long, while asset ids are Integer. The same tenant and deleted filters
     * apply here as in getAssetById.
     */
    private FactAssetAllocation getAllocationById(Long allocationId) {
        if (allocationId == null) {
            throw new IllegalArgumentException("Allocation ID is required");
        }
        return factAssetAllocationRepository.findByIdAndTenantIdAndIsDeletedFalse(allocationId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Allocation not found with ID: " + allocationId));
    }

    /**
     * Loads the tenant row for the id held in TenantContext and throws IllegalArgumentException
     * when no such row exists.
     */
    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }
}
