/*
 * Read-only inventory item snapshot: all seven values are fixed by the constructor and only
 * exposed through getters, with no setters to change them later.
 */
package org.fennelia.backendcore.dto.inventory;

/**
 * Response DTO for inventory item.
 */
public class InventoryItemDto {

    private Long id;
    private String sku;
    private String name;
    private String itemKind;
    /**
     * The two link ids have different widths, Long for the variant and Integer for the product
     * item, so callers must not swap them; either may be null.
     */
    private Long linkedVariantId;
    private Integer linkedProductItemId;
    private Integer reorderPoint;

    public InventoryItemDto(Long id, String sku, String name, String itemKind,
                            Long linkedVariantId, Integer linkedProductItemId, Integer reorderPoint) {
        this.id = id;
        this.sku = sku;
        this.name = name;
        this.itemKind = itemKind;
        this.linkedVariantId = linkedVariantId;
        this.linkedProductItemId = linkedProductItemId;
        this.reorderPoint = reorderPoint;
    }

    public Long getId() { return id; }
    public String getSku() { return sku; }
    public String getName() { return name; }
    public String getItemKind() { return itemKind; }
    public Long getLinkedVariantId() { return linkedVariantId; }
    public Integer getLinkedProductItemId() { return linkedProductItemId; }
    public Integer getReorderPoint() { return reorderPoint; }
}
