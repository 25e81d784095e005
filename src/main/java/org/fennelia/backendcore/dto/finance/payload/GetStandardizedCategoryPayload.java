/*
 * Names one standardized category by an Integer id rather than a Long; null until set.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class GetStandardizedCategoryPayload {

    private Integer categoryId;

    public GetStandardizedCategoryPayload() {}

    public Integer getCategoryId() { return categoryId; }
    public void setCategoryId(Integer categoryId) { this.categoryId = categoryId; }
}
