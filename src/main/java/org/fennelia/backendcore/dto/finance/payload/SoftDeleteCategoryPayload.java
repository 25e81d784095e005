/*
 * Names one category to soft delete by its Integer id; null until set.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class SoftDeleteCategoryPayload {

    private Integer categoryId;

    public SoftDeleteCategoryPayload() {}

    public Integer getCategoryId() { return categoryId; }
    public void setCategoryId(Integer categoryId) { this.categoryId = categoryId; }
}
