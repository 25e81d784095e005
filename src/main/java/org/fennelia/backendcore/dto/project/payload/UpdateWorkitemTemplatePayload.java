/*
 * Carries a partial update of a work item template, the target id plus its default values, as a
 * mutable serializable bean. Every field has a reference type, so each can be null independently.
 * No bean validation constraint is declared, so any length or value passes this class unchanged.
 */
package org.fennelia.backendcore.dto.project.payload;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Fields of UPDATE_WORKITEM_TEMPLATE; a null field keeps the stored value.
 */
public class UpdateWorkitemTemplatePayload implements Serializable {

    /**
     * A boxed Long with no constraint, so an omitted id arrives as null.
     */
    private Long templateId;

    private String type;

    private String name;

    /**
     * The default title, description and priority are plain strings copied as given, with no
     * length or value limits here.
     */
    private String defaultTitle;

    private String defaultDescription;

    private String defaultPriority;

    /**
     * BigDecimal holds fractional hours exactly, for example 2.25; zero or negative values are not
     * rejected here.
     */
    private BigDecimal defaultEstimateHours;

    /**
     * An Integer, unlike the Long template id; null here is indistinguishable from an omitted
     * value.
     */
    private Integer businessId;

    public Long getTemplateId() { return templateId; }
    public void setTemplateId(Long templateId) { this.templateId = templateId; }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getDefaultTitle() { return defaultTitle; }
    public void setDefaultTitle(String defaultTitle) { this.defaultTitle = defaultTitle; }

    public String getDefaultDescription() { return defaultDescription; }
    public void setDefaultDescription(String defaultDescription) { this.defaultDescription = defaultDescription; }

    public String getDefaultPriority() { return defaultPriority; }
    public void setDefaultPriority(String defaultPriority) { this.defaultPriority = defaultPriority; }

    public BigDecimal getDefaultEstimateHours() { return defaultEstimateHours; }
    public void setDefaultEstimateHours(BigDecimal defaultEstimateHours) { this.defaultEstimateHours = defaultEstimateHours; }

    public Integer getBusinessId() { return businessId; }
    public void setBusinessId(Integer businessId) { this.businessId = businessId; }
}
