/*
 * Serves inventory webhook requests for the current tenant. Three dispatchers map an event name to
 * a handler that creates, updates, soft-deletes or lists warehouses and inventory items, reads
 * stock levels, or adjusts stock. All stock quantity changes go through
 * recordMovementAndUpdateStock, reserveStock or releaseReservedStock, which work on the locked
 * stock row for one warehouse and item pair. Each of these three ends by calling
 * syncVariantStockCache, which copies the tenant's totals for the item onto a linked storefront
 * variant. The public resolve methods find a default warehouse, or find or create the item for a
 * variant or product.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.inventory.InventoryItemDto;
import org.fennelia.backendcore.dto.inventory.StockLevelDto;
import org.fennelia.backendcore.dto.inventory.WarehouseDto;
import org.fennelia.backendcore.dto.inventory.payload.AdjustStockPayload;
import org.fennelia.backendcore.dto.inventory.payload.CreateInventoryItemPayload;
import org.fennelia.backendcore.dto.inventory.payload.CreateWarehousePayload;
import org.fennelia.backendcore.dto.inventory.payload.GetStockLevelsPayload;
import org.fennelia.backendcore.dto.inventory.payload.SoftDeleteWarehousePayload;
import org.fennelia.backendcore.dto.inventory.payload.UpdateWarehousePayload;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.DimInventoryItem;
import org.fennelia.backendcore.entity.DimWarehouse;
import org.fennelia.backendcore.entity.DimWebProductVariant;
import org.fennelia.backendcore.entity.DimWebSite;
import org.fennelia.backendcore.entity.FactInventoryMovement;
import org.fennelia.backendcore.entity.FactInventoryStock;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.model.enums.InventoryItemKind;
import org.fennelia.backendcore.model.enums.InventoryMovementType;
import org.fennelia.backendcore.repository.BusinessRepository;
import org.fennelia.backendcore.repository.DimInventoryItemRepository;
import org.fennelia.backendcore.repository.DimWarehouseRepository;
import org.fennelia.backendcore.repository.DimWebSiteRepository;
import org.fennelia.backendcore.repository.FactInventoryMovementRepository;
import org.fennelia.backendcore.repository.FactInventoryStockRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.repository.WebProductVariantRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * Class-level transactions cover every public method called through the Spring proxy, so private
 * handlers share their caller's transaction, and a runtime exception rolls back every write made
 * in it.
 */
@Service
@Transactional
public class InventoryService {

    private final DimWarehouseRepository warehouseRepository;
    private final DimInventoryItemRepository inventoryItemRepository;
    private final FactInventoryStockRepository stockRepository;
    private final FactInventoryMovementRepository movementRepository;
    private final BusinessRepository businessRepository;
    private final DimWebSiteRepository siteRepository;
    private final TenantRepository tenantRepository;
    /**
     * Converts the raw JSON body into the typed payload class each handler expects.
     */
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Used only to write the cached stock and reserved totals onto a linked storefront variant.
     */
    private final WebProductVariantRepository variantRepository;

    public InventoryService(
        DimWarehouseRepository warehouseRepository,
        DimInventoryItemRepository inventoryItemRepository,
        FactInventoryStockRepository stockRepository,
        FactInventoryMovementRepository movementRepository,
        BusinessRepository businessRepository,
        DimWebSiteRepository siteRepository,
        TenantRepository tenantRepository,
        WebhookPayloadMapper payloadMapper,
        WebProductVariantRepository variantRepository
    ) {
        this.warehouseRepository = warehouseRepository;
        this.inventoryItemRepository = inventoryItemRepository;
        this.stockRepository = stockRepository;
        this.movementRepository = movementRepository;
        this.businessRepository = businessRepository;
        this.siteRepository = siteRepository;
        this.tenantRepository = tenantRepository;
        this.payloadMapper = payloadMapper;
        this.variantRepository = variantRepository;
    }

    /**
     * Handles create events. The tenant row is loaded before the body is mapped, so a missing
     * tenant fails before any payload parsing. The switch matches the value returned by
     * WebhookHeaders.requireEvent, and any other name throws IllegalArgumentException.
     */
    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        Tenant tenant = requireTenant();

        return switch (normalizedEvent) {
            case "CREATE_WAREHOUSE" -> createWarehouse(payloadMapper.map(body, CreateWarehousePayload.class), tenant);
            case "CREATE_INVENTORY_ITEM" -> createInventoryItem(payloadMapper.map(body, CreateInventoryItemPayload.class), tenant);
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Handles read events. The loaded tenant is discarded, but the call still fails when the
     * current tenant id has no row. The read handlers scope their queries by the id in
     * TenantContext.
     */
    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        requireTenant();

        return switch (normalizedEvent) {
            case "GET_WAREHOUSE_LIST" -> getWarehouseList();
            case "GET_STOCK_LEVELS" -> getStockLevels(payloadMapper.map(body, GetStockLevelsPayload.class));
            case "GET_INVENTORY_ITEM_LIST" -> getInventoryItemList();
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Handles update events. This dispatcher does not load the tenant up front. Its warehouse
     * handlers scope through getWarehouseById, which matches the current tenant id. The stock path
     * loads the tenant inside recordMovementAndUpdateStock.
     */
    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);

        return switch (normalizedEvent) {
            case "UPDATE_WAREHOUSE" -> updateWarehouse(payloadMapper.map(body, UpdateWarehousePayload.class));
            case "SOFT_DELETE_WAREHOUSE" -> softDeleteWarehouse(payloadMapper.map(body, SoftDeleteWarehousePayload.class));
            case "ADJUST_STOCK" -> adjustStockEvent(payloadMapper.map(body, AdjustStockPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * A null or blank name is rejected before anything is built. A business or site id is
     * optional, but if one is given it must resolve to a non-deleted row of this tenant, otherwise
     * IllegalArgumentException is thrown and nothing is saved. A new warehouse starts active and
     * not deleted.
     */
    private Map<String, Object> createWarehouse(CreateWarehousePayload payload, Tenant tenant) {
        if (payload.getName() == null || payload.getName().isBlank()) {
            throw new IllegalArgumentException("Warehouse name is required");
        }

        DimWarehouse warehouse = new DimWarehouse();
        warehouse.setTenant(tenant);
        if (payload.getBusinessId() != null) {
            warehouse.setBusiness(resolveBusiness(payload.getBusinessId(), tenant.getId()));
        }
        if (payload.getSiteId() != null) {
            warehouse.setSite(resolveSite(payload.getSiteId(), tenant.getId()));
        }
        warehouse.setName(payload.getName());
        warehouse.setCode(payload.getCode());
        warehouse.setAddress(payload.getAddress());
        // Maps a null isDefault to false as well as an explicit false. Only this row is written;
        // other warehouses keep their flags.
        warehouse.setIsDefault(Boolean.TRUE.equals(payload.getIsDefault()));
        warehouse.setIsActive(true);
        stampCreate(warehouse);
        // The returned entity is kept because it carries the id generated on save, and that id is
        // put in the response.
        warehouse = warehouseRepository.save(warehouse);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Warehouse created successfully");
        response.put("warehouseId", warehouse.getId());
        return response;
    }

    /**
     * Partial update. Each null payload field leaves the stored value as it is, so this event
     * cannot clear a field to null. The lookup is limited to the current tenant and skips deleted
     * warehouses, so an already deleted warehouse is reported as not found.
     */
    private Map<String, Object> updateWarehouse(UpdateWarehousePayload payload) {
        DimWarehouse warehouse = getWarehouseById(payload.getWarehouseId());

        if (payload.getName() != null) warehouse.setName(payload.getName());
        if (payload.getCode() != null) warehouse.setCode(payload.getCode());
        if (payload.getAddress() != null) warehouse.setAddress(payload.getAddress());
        if (payload.getIsDefault() != null) warehouse.setIsDefault(payload.getIsDefault());
        if (payload.getIsActive() != null) warehouse.setIsActive(payload.getIsActive());
        stampUpdate(warehouse);
        warehouseRepository.save(warehouse);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Warehouse updated successfully");
        response.put("warehouseId", warehouse.getId());
        return response;
    }

    /**
     * Only sets the deleted flag and the update stamps; stock rows for the warehouse are left in
     * place. After this, getWarehouseById and the list exclude the warehouse, so deleting the same
     * id again throws "not found".
     */
    private Map<String, Object> softDeleteWarehouse(SoftDeleteWarehousePayload payload) {
        DimWarehouse warehouse = getWarehouseById(payload.getWarehouseId());
        warehouse.setIsDeleted(true);
        stampUpdate(warehouse);
        warehouseRepository.save(warehouse);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Warehouse deleted successfully");
        response.put("warehouseId", warehouse.getId());
        return response;
    }

    /**
     * Returns the tenant's non-deleted warehouses sorted by name. Inactive ones are included,
     * because the derived query filters only on tenant and the deleted flag.
     */
    private List<WarehouseDto> getWarehouseList() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return warehouseRepository.findByTenantIdAndIsDeletedFalseOrderByNameAsc(tenantId).stream()
            .map(this::toDto)
            .toList();
    }

    /**
     * Requires a non-blank name. The kind falls back to STANDALONE whenever fromName yields no
     * match. A null reorder point is stored as 0. The linked variant and product ids are stored as
     * given, without a lookup.
     */
    private Map<String, Object> createInventoryItem(CreateInventoryItemPayload payload, Tenant tenant) {
        if (payload.getName() == null || payload.getName().isBlank()) {
            throw new IllegalArgumentException("Item name is required");
        }

        InventoryItemKind kind = InventoryItemKind.fromName(payload.getItemKind())
            .orElse(InventoryItemKind.STANDALONE);

        DimInventoryItem item = new DimInventoryItem();
        item.setTenant(tenant);
        if (payload.getBusinessId() != null) {
            item.setBusiness(resolveBusiness(payload.getBusinessId(), tenant.getId()));
        }
        item.setSku(payload.getSku());
        item.setName(payload.getName());
        item.setItemKind(kind.name());
        item.setLinkedVariantId(payload.getLinkedVariantId());
        item.setLinkedProductItemId(payload.getLinkedProductItemId());
        item.setReorderPoint(payload.getReorderPoint() != null ? payload.getReorderPoint() : 0);
        stampCreate(item);
        item = inventoryItemRepository.save(item);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Inventory item created successfully");
        response.put("inventoryItemId", item.getId());
        return response;
    }

    /**
     * Returns the tenant's non-deleted items sorted by name, converted with toInventoryItemDto.
     */
    private List<InventoryItemDto> getInventoryItemList() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return inventoryItemRepository.findByTenantIdAndIsDeletedFalseOrderByNameAsc(tenantId).stream()
            .map(this::toInventoryItemDto)
            .toList();
    }

    /**
     * At least one filter is required. When both are given, the warehouse filter wins and
     * inventoryItemId is ignored. Names and SKUs are filled from two batch lookups rather than one
     * query per row.
     */
    private List<StockLevelDto> getStockLevels(GetStockLevelsPayload payload) {
        if (payload.getWarehouseId() == null && payload.getInventoryItemId() == null) {
            throw new IllegalArgumentException("warehouseId or inventoryItemId is required");
        }

        Integer tenantId = TenantContext.getCurrentTenant();
        List<FactInventoryStock> rows = payload.getWarehouseId() != null
            ? stockRepository.findByTenantIdAndWarehouseId(tenantId, payload.getWarehouseId())
            : stockRepository.findByTenantIdAndInventoryItemId(tenantId, payload.getInventoryItemId());

        // Example: rows for items 5 and 9 at warehouse 2 give warehouseIds [2] and
        // inventoryItemIds [5, 9]. That means one findAllById call for each list, whatever the row
        // count.
        List<Long> warehouseIds = rows.stream().map(FactInventoryStock::getWarehouseId).distinct().toList();
        List<Long> inventoryItemIds = rows.stream().map(FactInventoryStock::getInventoryItemId).distinct().toList();
        Map<Long, DimWarehouse> warehousesById = warehouseRepository.findAllById(warehouseIds).stream()
            .collect(Collectors.toMap(DimWarehouse::getId, w -> w));
        Map<Long, DimInventoryItem> itemsById = inventoryItemRepository.findAllById(inventoryItemIds).stream()
            .collect(Collectors.toMap(DimInventoryItem::getId, i -> i));

        List<StockLevelDto> result = new ArrayList<>();
        for (FactInventoryStock row : rows) {
            DimWarehouse warehouse = warehousesById.get(row.getWarehouseId());
            DimInventoryItem item = itemsById.get(row.getInventoryItemId());
            // If a warehouse or item id is missing from the batch lookup, the name, SKU and
            // reorder point fall back to null while the quantities are still reported.
            result.add(new StockLevelDto(
                row.getWarehouseId(),
                warehouse != null ? warehouse.getName() : null,
                row.getInventoryItemId(),
                item != null ? item.getName() : null,
                item != null ? item.getSku() : null,
                row.getQuantityOnHand(),
                row.getQuantityReserved(),
                item != null ? item.getReorderPoint() : null
            ));
        }
        return result;
    }

    /**
     * The movement type is checked first, so an invalid type is reported even when the other
     * fields are missing as well. Reference type and id are passed as null, and the acting user
     * comes from TenantContext.
     */
    private Map<String, Object> adjustStockEvent(AdjustStockPayload payload) {
        InventoryMovementType type = InventoryMovementType.fromName(payload.getMovementType())
            .orElseThrow(() -> new IllegalArgumentException("Invalid movement type: " + payload.getMovementType()));

        if (payload.getWarehouseId() == null || payload.getInventoryItemId() == null || payload.getQuantityDelta() == null) {
            throw new IllegalArgumentException("warehouseId, inventoryItemId, and quantityDelta are required");
        }

        Integer tenantId = TenantContext.getCurrentTenant();
        // The warehouse must belong to the current tenant and not be deleted. The item must belong
        // to the same tenant, and its resolved id is what gets passed on.
        DimWarehouse warehouse = getWarehouseById(payload.getWarehouseId());
        DimInventoryItem item = getInventoryItemById(payload.getInventoryItemId(), tenantId);
        recordMovementAndUpdateStock(
            tenantId,
            warehouse.getId(),
            item.getId(),
            type,
            payload.getQuantityDelta(),
            null,
            null,
            TenantContext.getCurrentUser(),
            payload.getNotes()
        );

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Stock adjusted successfully");
        return response;
    }

    /**
     * Records a stock movement and updates the current stock level.
     *
     * <p>The movement row is inserted first, then the stock row for the
     * {@code (warehouseId, inventoryItemId)} pair is loaded with a lock (or created)
     * and its on-hand quantity is adjusted.</p>
     *
     * @param tenantId      owning tenant
     * @param warehouseId   warehouse where the movement occurred
     * @param inventoryItemId item that moved
     * @param movementType  kind of movement
     * @param quantityDelta positive = in, negative = out
     * @param referenceType origin domain type
     * @param referenceId   id in the source domain
     * @param createdBy     user who triggered the movement
     * @param notes         optional remark
     * @throws IllegalStateException if the resulting on-hand quantity would go below zero
     */
    public void recordMovementAndUpdateStock(
        Integer tenantId,
        Long warehouseId,
        Long inventoryItemId,
        InventoryMovementType movementType,
        int quantityDelta,
        String referenceType,
        Long referenceId,
        Integer createdBy,
        String notes
    ) {
        // The movement is saved before the stock check. If the check below throws, the insert is
        // undone only by the surrounding transaction's rollback.
        FactInventoryMovement movement = new FactInventoryMovement();
        // Loads the tenant eagerly and fails with IllegalArgumentException when it is missing. The
        // new-stock branch below uses getReferenceById, which builds a reference without querying.
        movement.setTenant(tenantRepository.findById(tenantId)
            .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId)));
        movement.setWarehouseId(warehouseId);
        movement.setInventoryItemId(inventoryItemId);
        movement.setMovementType(movementType.name());
        movement.setQuantityDelta(quantityDelta);
        movement.setReferenceType(referenceType);
        movement.setReferenceId(referenceId);
        // occurredAt and createdAt come from two separate Instant.now calls, so they can differ by
        // a small amount.
        movement.setOccurredAt(Instant.now());
        movement.setNotes(notes);
        movement.setCreatedAt(Instant.now());
        movement.setCreatedBy(createdBy);
        movementRepository.save(movement);

        // The lock-taking finder makes concurrent changes to the same warehouse and item pair read
        // and write the row one after another within their transactions. The finder is keyed by
        // warehouse and item only.
        FactInventoryStock stock = stockRepository
            .findWithLockByWarehouseIdAndInventoryItemId(warehouseId, inventoryItemId)
            .orElseGet(() -> {
                // The first movement for a pair creates its stock row with zero on-hand and zero
                // reserved, and the row is saved below.
                FactInventoryStock s = new FactInventoryStock();
                s.setTenant(tenantRepository.getReferenceById(tenantId));
                s.setWarehouseId(warehouseId);
                s.setInventoryItemId(inventoryItemId);
                s.setQuantityOnHand(0);
                s.setQuantityReserved(0);
                return s;
            });

        // Example: 10 on hand with a delta of -4 gives 6 and is saved. A delta of -12 gives -2 and
        // throws. The check looks only at on-hand; the reserved count is not part of it here. A
        // null on-hand counts as 0.
        int current = stock.getQuantityOnHand() != null ? stock.getQuantityOnHand() : 0;
        int updated = current + quantityDelta;
        if (updated < 0) {
            throw new IllegalStateException(
                "Insufficient stock for inventory item " + inventoryItemId
                    + " at warehouse " + warehouseId
                    + ": have " + current + ", requested change " + quantityDelta
            );
        }
        stock.setQuantityOnHand(updated);
        stock.setUpdatedAt(Instant.now());
        stockRepository.save(stock);

        // Runs after the stock save, so the totals summed for the variant include this change.
        syncVariantStockCache(tenantId, inventoryItemId);
    }

    /**
     * Copies the on-hand and reserved totals over all warehouse rows of an
     * inventory item onto its linked storefront variant, if there is one.
     */
    private void syncVariantStockCache(Integer tenantId, Long inventoryItemId) {
        // Does nothing when the item is unknown or has no linked variant.
        DimInventoryItem item = inventoryItemRepository.findById(inventoryItemId).orElse(null);
        if (item == null || item.getLinkedVariantId() == null) return;
        // The variant is updated only if it belongs to the same tenant; otherwise the sync is
        // skipped without an error.
        variantRepository.findById(item.getLinkedVariantId())
            .filter(v -> v.getTenant() != null && v.getTenant().getId() != null
                && v.getTenant().getId().equals(tenantId))
            .ifPresent(variant -> {
            // Sums every stock row of the item across the tenant's warehouses. Example: two rows
            // with on-hand 6 and 4 and reserved 1 and 0 give stockQty 10 and reservedQty 1. Null
            // quantities count as 0.
            List<FactInventoryStock> rows = stockRepository.findByTenantIdAndInventoryItemId(tenantId, inventoryItemId);
            int totalOnHand = rows.stream()
                .mapToInt(s -> s.getQuantityOnHand() != null ? s.getQuantityOnHand() : 0)
                .sum();
            int totalReserved = rows.stream()
                .mapToInt(s -> s.getQuantityReserved() != null ? s.getQuantityReserved() : 0)
                .sum();
            variant.setStockQty(totalOnHand);
            variant.setReservedQty(totalReserved);
            variantRepository.save(variant);
        });
    }

    /**
     * Reserves available stock by incrementing {@code quantity_reserved} on the
     * stock row.
     *
     * @throws IllegalStateException if available stock (on_hand − reserved) is
     *                               insufficient to cover the requested quantity
     */
    public void reserveStock(Integer tenantId, Long warehouseId, Long inventoryItemId, int quantity) {
        // A zero or negative quantity returns at once, with no row created and no sync.
        if (quantity <= 0) return;

        // When no row exists, a zero row is built here. Its available stock is 0, so any positive
        // quantity throws and the new row is never saved.
        FactInventoryStock stock = stockRepository
            .findWithLockByWarehouseIdAndInventoryItemId(warehouseId, inventoryItemId)
            .orElseGet(() -> {
                FactInventoryStock s = new FactInventoryStock();
                s.setTenant(tenantRepository.getReferenceById(tenantId));
                s.setWarehouseId(warehouseId);
                s.setInventoryItemId(inventoryItemId);
                s.setQuantityOnHand(0);
                s.setQuantityReserved(0);
                return s;
            });

        int onHand = stock.getQuantityOnHand() != null ? stock.getQuantityOnHand() : 0;
        int reserved = stock.getQuantityReserved() != null ? stock.getQuantityReserved() : 0;
        // Example: 10 on hand with 3 reserved leaves 7 available. Requesting 8 throws. Requesting
        // 7 raises reserved to 10. No movement row is written for a reservation.
        int available = onHand - reserved;

        if (quantity > available) {
            throw new IllegalStateException(
                "Insufficient available stock for inventory item " + inventoryItemId
                    + " at warehouse " + warehouseId
                    + ": have " + available + " available, requested " + quantity
            );
        }

        stock.setQuantityReserved(reserved + quantity);
        stock.setUpdatedAt(Instant.now());
        stockRepository.save(stock);
        syncVariantStockCache(tenantId, inventoryItemId);
    }

    /**
     * Releases a previously reserved quantity.  The reserved count is clamped
     * to zero — it cannot go negative.
     */
    public void releaseReservedStock(Integer tenantId, Long warehouseId, Long inventoryItemId, int quantity) {
        // A zero or negative quantity is ignored. When the pair has no stock row, nothing happens,
        // and no sync runs either.
        if (quantity <= 0) return;

        stockRepository.findWithLockByWarehouseIdAndInventoryItemId(warehouseId, inventoryItemId)
            .ifPresent(stock -> {
                int reserved = stock.getQuantityReserved() != null ? stock.getQuantityReserved() : 0;
                // Example: 2 reserved with a release of 5 stores 0 rather than -3. On-hand is not
                // changed.
                stock.setQuantityReserved(Math.max(0, reserved - quantity));
                stock.setUpdatedAt(Instant.now());
                stockRepository.save(stock);
                syncVariantStockCache(tenantId, inventoryItemId);
            });
    }

    /** Resolves the default warehouse for a given site, falling back to the tenant-level default. */
    public DimWarehouse resolveDefaultWarehouseForSite(Integer tenantId, Long siteId) {
        // Tries a non-deleted default warehouse bound to the site first, then a non-deleted
        // default with no site for the tenant. It returns null when neither exists, so callers
        // must handle null.
        return warehouseRepository
            .findFirstByTenantIdAndSiteIdAndIsDefaultTrueAndIsDeletedFalse(tenantId, siteId)
            .or(() -> warehouseRepository.findFirstByTenantIdAndSiteIdIsNullAndIsDefaultTrueAndIsDeletedFalse(tenantId))
            .orElse(null);
    }

    /**
     * Returns the inventory item linked to a storefront variant, creating it
     * if none exists yet.  The item is keyed by {@code linked_variant_id}.
     */
    public DimInventoryItem resolveOrCreateInventoryItemForVariant(DimWebProductVariant variant) {
        // The tenant is taken from the variant itself, not from TenantContext. A soft-deleted
        // linked item is not found, so a new item is created in its place. A new item gets the
        // variant's business and SKU, the placeholder name "Variant #" plus the variant id, and a
        // reorder point of 0.
        Integer tenantId = variant.getTenant().getId();
        return inventoryItemRepository.findByTenantIdAndLinkedVariantIdAndIsDeletedFalse(tenantId, variant.getId())
            .orElseGet(() -> {
                DimInventoryItem item = new DimInventoryItem();
                item.setTenant(variant.getTenant());
                item.setBusiness(variant.getBusiness());
                item.setSku(variant.getSku());
                item.setName("Variant #" + variant.getId());
                item.setItemKind(InventoryItemKind.WEB_VARIANT.name());
                item.setLinkedVariantId(variant.getId());
                item.setReorderPoint(0);
                stampCreate(item);
                return inventoryItemRepository.save(item);
            });
    }

    /**
     * Returns the inventory item linked to a product, creating it if none
     * exists yet.  Parallel to {@link #resolveOrCreateInventoryItemForVariant}.
     */
    public DimInventoryItem resolveOrCreateInventoryItemForProduct(
        Tenant tenant,
        Integer productId,
        String sku,
        String name,
        Integer reorderLevel
    ) {
        // An existing linked item is returned unchanged, so sku, name and reorderLevel are used
        // only when a new item is created. A new item has no business set, and a null reorderLevel
        // becomes 0.
        return inventoryItemRepository.findByTenantIdAndLinkedProductItemIdAndIsDeletedFalse(tenant.getId(), productId)
            .orElseGet(() -> {
                DimInventoryItem item = new DimInventoryItem();
                item.setTenant(tenant);
                item.setSku(sku);
                item.setName(name);
                item.setItemKind(InventoryItemKind.PRODUCT_ITEM.name());
                item.setLinkedProductItemId(productId);
                item.setReorderPoint(reorderLevel != null ? reorderLevel : 0);
                stampCreate(item);
                return inventoryItemRepository.save(item);
            });
    }

    /**
     * Copies the item fields to the DTO one to one, keeping the stored kind name as a string.
     */
    private InventoryItemDto toInventoryItemDto(DimInventoryItem item) {
        return new InventoryItemDto(
            item.getId(),
            item.getSku(),
            item.getName(),
            item.getItemKind(),
            item.getLinkedVariantId(),
            item.getLinkedProductItemId(),
            item.getReorderPoint()
        );
    }

    /**
     * The business and site ids are null when the warehouse is not bound to one.
     */
    private WarehouseDto toDto(DimWarehouse w) {
        return new WarehouseDto(
            w.getId(),
            w.getName(),
            w.getCode(),
            w.getAddress(),
            w.getBusiness() != null ? w.getBusiness().getId() : null,
            w.getSite() != null ? w.getSite().getId() : null,
            w.getIsDefault(),
            w.getIsActive(),
            w.getCreatedAt()
        );
    }

    /**
     * A null id is rejected before the query. The lookup is limited to the current tenant and
     * skips deleted rows, but inactive warehouses are still returned.
     */
    private DimWarehouse getWarehouseById(Long warehouseId) {
        if (warehouseId == null) {
            throw new IllegalArgumentException("Warehouse ID is required");
        }
        return warehouseRepository.findByIdAndTenantIdAndIsDeletedFalse(warehouseId, TenantContext.getCurrentTenant())
            .orElseThrow(() -> new IllegalArgumentException("Warehouse not found with ID: " + warehouseId));
    }

    /**
     * The tenant is compared after loading by id. An item of another tenant, or one with no
     * tenant, gives the same "not found" error as a missing id.
     */
    private DimInventoryItem getInventoryItemById(Long inventoryItemId, Integer tenantId) {
        return inventoryItemRepository.findById(inventoryItemId)
            .filter(i -> i.getTenant() != null && i.getTenant().getId() != null
                && i.getTenant().getId().equals(tenantId))
            .orElseThrow(() -> new IllegalArgumentException("Inventory item not found with ID: " + inventoryItemId));
    }

    /**
     * The business must belong to the tenant and not be deleted; otherwise
     * IllegalArgumentException is thrown.
     */
    private Business resolveBusiness(Integer businessId, Integer tenantId) {
        return businessRepository.findByIdAndTenantIdAndIsDeletedFalse(businessId, tenantId)
            .orElseThrow(() -> new IllegalArgumentException("Business not found with ID: " + businessId));
    }

    /**
     * The site must belong to the tenant and not be deleted; otherwise IllegalArgumentException is
     * thrown.
     */
    private DimWebSite resolveSite(Long siteId, Integer tenantId) {
        return siteRepository.findByIdAndTenantIdAndIsDeletedFalse(siteId, tenantId)
            .orElseThrow(() -> new IllegalArgumentException("Site not found with ID: " + siteId));
    }

    /**
     * Turns the tenant id in TenantContext into the tenant entity, and throws when no row exists
     * for it.
     */
    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
            .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }

    /**
     * Sets the creation stamps for a new warehouse. Created and updated times share one instant,
     * and both user fields take the current user from TenantContext.
     */
    private void stampCreate(DimWarehouse entity) {
        Instant now = Instant.now();
        entity.setIsDeleted(false);
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        entity.setCreatedBy(TenantContext.getCurrentUser());
        entity.setUpdatedBy(TenantContext.getCurrentUser());
    }

    /**
     * Refreshes only the update time and user; the creation stamps stay as they were.
     */
    private void stampUpdate(DimWarehouse entity) {
        entity.setUpdatedAt(Instant.now());
        entity.setUpdatedBy(TenantContext.getCurrentUser());
    }

    /**
     * Same stamping as the warehouse overload, applied to inventory items. The separate overload
     * exists because the parameter type differs.
     */
    private void stampCreate(DimInventoryItem entity) {
        Instant now = Instant.now();
        entity.setIsDeleted(false);
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        entity.setCreatedBy(TenantContext.getCurrentUser());
        entity.setUpdatedBy(TenantContext.getCurrentUser());
    }
}
