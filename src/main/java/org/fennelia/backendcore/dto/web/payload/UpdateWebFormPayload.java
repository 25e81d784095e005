/*
 * Mutable bean for editing one web form, found by formId. It carries the form's name, success
 * message, notification addresses, active flag, business scope and field list. Every property is a
 * reference type and may be null.
 */
package org.fennelia.backendcore.dto.web.payload;

import jakarta.validation.Valid;

import java.io.Serializable;
import java.util.List;

public class UpdateWebFormPayload implements Serializable {

    private Long formId;
    private String name;
    private String successMessage;
    private String notifyEmails;
    private Boolean isActive;
    private Integer businessId;
    private List<@Valid FormFieldPayload> fields;

    public Long getFormId() { return formId; }
    public void setFormId(Long v) { this.formId = v; }
    public String getName() { return name; }
    public void setName(String v) { this.name = v; }
    public String getSuccessMessage() { return successMessage; }
    public void setSuccessMessage(String v) { this.successMessage = v; }
    public String getNotifyEmails() { return notifyEmails; }
    public void setNotifyEmails(String v) { this.notifyEmails = v; }
    public Boolean getIsActive() { return isActive; }
    public void setIsActive(Boolean v) { this.isActive = v; }
    public Integer getBusinessId() { return businessId; }
    public void setBusinessId(Integer v) { this.businessId = v; }
    public List<FormFieldPayload> getFields() { return fields; }
    public void setFields(List<FormFieldPayload> v) { this.fields = v; }
}
