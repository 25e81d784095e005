/*
 * Webhook request body for expense category operations, with six nullable slots. Create and update
 * each come in category and subcategory forms, and there is one list slot and one soft-delete
 * slot. The schema description asks for exactly the slot matching the X-Event header, but the
 * class itself does not enforce it, so the handler chooses by header and null-checks the chosen
 * slot.
 */
package org.fennelia.backendcore.dto.finance;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.finance.payload.CreateCategoryPayload;
import org.fennelia.backendcore.dto.finance.payload.CreateSubcategoryPayload;
import org.fennelia.backendcore.dto.finance.payload.GetCategoryListPayload;
import org.fennelia.backendcore.dto.finance.payload.SoftDeleteCategoryPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateCategoryPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateSubcategoryPayload;

@Schema(description = "Expense category webhook body. Send exactly one nested object matching the X-Event header.")
public class ExpenseCategoryEventRequest implements Serializable {
	private CreateCategoryPayload createCategory;
	/**
	 * Subcategories have their own create and update slots, but this body has no separate
	 * subcategory soft-delete slot.
	 */
	private CreateSubcategoryPayload createSubcategory;
	private GetCategoryListPayload getCategoryList;
	private UpdateCategoryPayload updateCategory;
	private UpdateSubcategoryPayload updateSubcategory;
	/**
	 * This is the only deletion slot in the body, and it takes a SoftDeleteCategoryPayload.
	 */
	private SoftDeleteCategoryPayload softDeleteCategory;

	public CreateCategoryPayload getCreateCategory() { return createCategory; }
	public void setCreateCategory(CreateCategoryPayload createCategory) { this.createCategory = createCategory; }
	public CreateSubcategoryPayload getCreateSubcategory() { return createSubcategory; }
	public void setCreateSubcategory(CreateSubcategoryPayload createSubcategory) { this.createSubcategory = createSubcategory; }
	public GetCategoryListPayload getGetCategoryList() { return getCategoryList; }
	public void setGetCategoryList(GetCategoryListPayload getCategoryList) { this.getCategoryList = getCategoryList; }
	public UpdateCategoryPayload getUpdateCategory() { return updateCategory; }
	public void setUpdateCategory(UpdateCategoryPayload updateCategory) { this.updateCategory = updateCategory; }
	public UpdateSubcategoryPayload getUpdateSubcategory() { return updateSubcategory; }
	public void setUpdateSubcategory(UpdateSubcategoryPayload updateSubcategory) { this.updateSubcategory = updateSubcategory; }
	public SoftDeleteCategoryPayload getSoftDeleteCategory() { return softDeleteCategory; }
	public void setSoftDeleteCategory(SoftDeleteCategoryPayload softDeleteCategory) { this.softDeleteCategory = softDeleteCategory; }
}
