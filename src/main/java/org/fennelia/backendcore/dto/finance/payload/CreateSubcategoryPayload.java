/*
 * Carries a new subcategory's name and the id of its parent category. categoryId is a boxed
 * Integer, so a missing parent stays null rather than 0.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class CreateSubcategoryPayload {

    private Integer categoryId;
    private String subcategoryName;

    public CreateSubcategoryPayload() {}

    public Integer getCategoryId() { return categoryId; }
    public void setCategoryId(Integer categoryId) { this.categoryId = categoryId; }

    public String getSubcategoryName() { return subcategoryName; }
    public void setSubcategoryName(String subcategoryName) { this.subcategoryName = subcategoryName; }
}
