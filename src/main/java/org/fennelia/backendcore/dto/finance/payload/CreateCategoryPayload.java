/*
 * Carries only the name of a new category; CreateSubcategoryPayload refers to a category by its
 * id.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class CreateCategoryPayload {

    private String categoryName;

    public CreateCategoryPayload() {}

    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
}
