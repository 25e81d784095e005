/*
 * Carries the documentTemplateId of the template to change, with an optional new name, body and
 * default flag. It has no type or businessId field, so those cannot be changed through this
 * payload.
 */
package org.fennelia.backendcore.dto.documenttemplate.payload;

import java.io.Serializable;

/**
 * Body of UPDATE_DOCUMENT_TEMPLATE; null fields are left unchanged.
 */
public class UpdateDocumentTemplatePayload implements Serializable {
    private Long documentTemplateId;
    private String name;
    private String bodyHtml;
    /**
     * A null Boolean means no value was sent, while false is a value that was sent.
     */
    private Boolean isDefault;

    public Long getDocumentTemplateId() {
        return this.documentTemplateId;
    }

    public void setDocumentTemplateId(Long documentTemplateId) {
        this.documentTemplateId = documentTemplateId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBodyHtml() {
        return this.bodyHtml;
    }

    public void setBodyHtml(String bodyHtml) {
        this.bodyHtml = bodyHtml;
    }

    public Boolean getIsDefault() {
        return this.isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }
}
