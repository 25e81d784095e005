/*
 * Holds the id of the document template to soft delete, as a boxed Long that stays null until its
 * setter runs.
 */
package org.fennelia.backendcore.dto.documenttemplate.payload;

import java.io.Serializable;

public class SoftDeleteDocumentTemplatePayload implements Serializable {
	public Long getDocumentTemplateId() { return documentTemplateId; }
	public void setDocumentTemplateId(Long documentTemplateId) { this.documentTemplateId = documentTemplateId; }
	private Long documentTemplateId;
}
