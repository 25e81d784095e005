/*
 * Holds a new document template's type, name, HTML body, default flag and optional business id as
 * a bean with nullable fields. type is a plain String, so any value binds, and nothing in this
 * class restricts it.
 */
package org.fennelia.backendcore.dto.documenttemplate.payload;

import java.io.Serializable;

/**
 * Body of CREATE_DOCUMENT_TEMPLATE; type is PROPOSAL or INVOICE, businessId is optional.
 */
public class CreateDocumentTemplatePayload implements Serializable {
    private String type;
    private String name;
    private String bodyHtml;
    /**
     * Boolean rather than boolean, so the flag has three states: true, false, and null when
     * omitted. Its getter is named getIsDefault, not isDefault.
     */
    private Boolean isDefault;
    private Integer businessId;

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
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

    public Integer getBusinessId() {
        return this.businessId;
    }

    public void setBusinessId(Integer businessId) {
        this.businessId = businessId;
    }
}
