/*
 * Read-only stock snapshot for one item in one warehouse, whose reorder flag is worked out once in
 * the constructor from the quantities passed in.
 */
package org.fennelia.backendcore.dto.inventory;

/**
 * Response DTO for stock level.
 */
public class StockLevelDto {

    private Long warehouseId;
    private String warehouseName;
    private Long inventoryItemId;
    private String itemName;
    private String sku;
    private Integer quantityOnHand;
    private Integer quantityReserved;
    private Integer reorderPoint;
    private Boolean belowReorderPoint;

    public StockLevelDto(Long warehouseId, String warehouseName,
                         Long inventoryItemId, String itemName, String sku,
                         Integer quantityOnHand, Integer quantityReserved, Integer reorderPoint) {
        this.warehouseId = warehouseId;
        this.warehouseName = warehouseName;
        this.inventoryItemId = inventoryItemId;
        this.itemName = itemName;
        this.sku = sku;
        this.quantityOnHand = quantityOnHand;
        this.quantityReserved = quantityReserved;
        this.reorderPoint = reorderPoint;
        // The null checks short-circuit before unboxing, so a null quantity or reorder point
        // yields false instead of an exception. The test is inclusive: 5 on hand with reorder
        // point 5 gives true, and 6 gives false. quantityReserved plays no part.
        this.belowReorderPoint = reorderPoint != null && quantityOnHand != null
                && quantityOnHand <= reorderPoint;
    }

    public Long getWarehouseId() { return warehouseId; }
    public String getWarehouseName() { return warehouseName; }
    public Long getInventoryItemId() { return inventoryItemId; }
    public String getItemName() { return itemName; }
    public String getSku() { return sku; }
    public Integer getQuantityOnHand() { return quantityOnHand; }
    public Integer getQuantityReserved() { return quantityReserved; }
    public Integer getReorderPoint() { return reorderPoint; }
    /**
     * No setters exist, so this flag cannot drift from the stored quantities.
     */
    public Boolean getBelowReorderPoint() { return belowReorderPoint; }
}
