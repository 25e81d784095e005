/*
 * Carries a new subcategoryName for the subcategory picked by subcategoryId. Both fields start
 * null and are stored without checks.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class UpdateSubcategoryPayload {

    private Integer subcategoryId;
    private String subcategoryName;

    public UpdateSubcategoryPayload() {}

    public Integer getSubcategoryId() { return subcategoryId; }
    public void setSubcategoryId(Integer subcategoryId) { this.subcategoryId = subcategoryId; }

    public String getSubcategoryName() { return subcategoryName; }
    public void setSubcategoryName(String subcategoryName) { this.subcategoryName = subcategoryName; }
}
