/*
 * Webhook request body for document template operations, with one nullable slot each for create,
 * list, update and soft delete. The schema description asks the caller to set only the slot named
 * by the X-Event header, but the class enforces nothing, so any number of slots may arrive set or
 * null. The reader must pick the slot from the header and null-check it, and each accessor pair
 * touches only its own field.
 */
package org.fennelia.backendcore.dto.documenttemplate;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.documenttemplate.payload.CreateDocumentTemplatePayload;
import org.fennelia.backendcore.dto.documenttemplate.payload.GetDocumentTemplateListPayload;
import org.fennelia.backendcore.dto.documenttemplate.payload.SoftDeleteDocumentTemplatePayload;
import org.fennelia.backendcore.dto.documenttemplate.payload.UpdateDocumentTemplatePayload;

@Schema(description = "Document Template webhook body. Send exactly one nested object matching the X-Event header.")
public class DocumentTemplateEventRequest implements Serializable {
	private CreateDocumentTemplatePayload createDocumentTemplate;
	private GetDocumentTemplateListPayload getDocumentTemplateList;
	private UpdateDocumentTemplatePayload updateDocumentTemplate;
	private SoftDeleteDocumentTemplatePayload softDeleteDocumentTemplate;

	public CreateDocumentTemplatePayload getCreateDocumentTemplate() { return createDocumentTemplate; }
	public void setCreateDocumentTemplate(CreateDocumentTemplatePayload createDocumentTemplate) { this.createDocumentTemplate = createDocumentTemplate; }
	/**
	 * The doubled prefix arises because the property itself is named getDocumentTemplateList;
	 * renaming the field or accessor changes the bean property name that JSON binding uses as the
	 * key.
	 */
	public GetDocumentTemplateListPayload getGetDocumentTemplateList() { return getDocumentTemplateList; }
	public void setGetDocumentTemplateList(GetDocumentTemplateListPayload getDocumentTemplateList) { this.getDocumentTemplateList = getDocumentTemplateList; }
	public UpdateDocumentTemplatePayload getUpdateDocumentTemplate() { return updateDocumentTemplate; }
	public void setUpdateDocumentTemplate(UpdateDocumentTemplatePayload updateDocumentTemplate) { this.updateDocumentTemplate = updateDocumentTemplate; }
	public SoftDeleteDocumentTemplatePayload getSoftDeleteDocumentTemplate() { return softDeleteDocumentTemplate; }
	public void setSoftDeleteDocumentTemplate(SoftDeleteDocumentTemplatePayload softDeleteDocumentTemplate) { this.softDeleteDocumentTemplate = softDeleteDocumentTemplate; }
}
