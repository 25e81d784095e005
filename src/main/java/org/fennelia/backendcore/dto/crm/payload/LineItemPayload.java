/*
 * Holds one line item (an item type string, a product id, a quantity and a unit price), all
 * nullable and unvalidated. A line of quantity 3 at unit price 4.25 would come to 12.75 if
 * multiplied, but nothing in this class multiplies them.
 */
package org.fennelia.backendcore.dto.crm.payload;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One line of an opportunity built from a web order.
 */
public class LineItemPayload implements Serializable {
	private String itemType;
	private Integer productId;
	private Integer quantity;
	private BigDecimal unitPrice;

	public String getItemType() { return itemType; }
	public void setItemType(String itemType) { this.itemType = itemType; }
	public Integer getProductId() { return productId; }
	public void setProductId(Integer productId) { this.productId = productId; }
	public Integer getQuantity() { return quantity; }
	public void setQuantity(Integer quantity) { this.quantity = quantity; }
	public BigDecimal getUnitPrice() { return unitPrice; }
	public void setUnitPrice(BigDecimal unitPrice) { this.unitPrice = unitPrice; }
}
