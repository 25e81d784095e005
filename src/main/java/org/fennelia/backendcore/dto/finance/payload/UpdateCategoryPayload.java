/*
 * Pairs the Integer id of the category to change with its new name; both stay null until set and
 * the name is unchecked.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class UpdateCategoryPayload {

    private Integer categoryId;
    private String categoryName;

    public UpdateCategoryPayload() {}

    public Integer getCategoryId() { return categoryId; }
    public void setCategoryId(Integer categoryId) { this.categoryId = categoryId; }

    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
}
