/*
 * Carries a standardized category with the scope it applies to and notes. Unlike
 * CreateCategoryPayload, which holds only a name, it has three free strings.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class CreateStandardizedCategoryPayload {

    private String category;
    private String appliesTo;
    private String notes;

    public CreateStandardizedCategoryPayload() {}

    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }

    public String getAppliesTo() { return appliesTo; }
    public void setAppliesTo(String appliesTo) { this.appliesTo = appliesTo; }

    public String getNotes() { return notes; }
    public void setNotes(String notes) { this.notes = notes; }
}
