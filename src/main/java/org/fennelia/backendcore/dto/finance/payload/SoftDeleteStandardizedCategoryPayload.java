/*
 * Names one standardized category to soft delete by Integer id; null until set.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class SoftDeleteStandardizedCategoryPayload {

    private Integer categoryId;

    public SoftDeleteStandardizedCategoryPayload() {}

    public Integer getCategoryId() { return categoryId; }
    public void setCategoryId(Integer categoryId) { this.categoryId = categoryId; }
}
