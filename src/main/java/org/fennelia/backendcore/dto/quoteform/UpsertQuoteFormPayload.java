/*
 * Holds the full set of quote form values for both create and update as a mutable serializable
 * bean. Only the name is constrained, and only where the bean is validated. The active flag is
 * primitive and defaults to true, so it is never null.
 */
package org.fennelia.backendcore.dto.quoteform;

import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;
import java.util.List;

/**
 * Body of quote form create and update; every call sets all values, a null businessId included.
 */
public class UpsertQuoteFormPayload implements Serializable {

    /**
     * NotBlank rejects null, an empty string and a string of only whitespace, and reports this
     * message.
     */
    @NotBlank(message = "name is required")
    private String name;

    /**
     * Not constrained, so null or an empty list passes validation of this class.
     */
    private List<QuoteFieldDefinition> fields;

    /**
     * A primitive that starts true, so a body without this value leaves the form active.
     */
    private boolean active = true;

    /**
     * A boxed Integer that may be null; no constraint requires it.
     */
    private Integer businessId;

    public String getName() { return name; }
    public void setName(String v) { this.name = v; }
    public List<QuoteFieldDefinition> getFields() { return fields; }
    public void setFields(List<QuoteFieldDefinition> v) { this.fields = v; }
    public boolean isActive() { return active; }
    public void setActive(boolean v) { this.active = v; }
    public Integer getBusinessId() { return businessId; }
    public void setBusinessId(Integer v) { this.businessId = v; }
}
