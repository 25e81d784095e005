/*
 * Carries a reusable work-item template: a type, a required name, a default title, description,
 * priority and hour estimate, and an optional business id. The default fields are plain values
 * held as given.
 */
package org.fennelia.backendcore.dto.project.payload;

import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Fields of CREATE_WORKITEM_TEMPLATE; type and defaultPriority are checked by the service.
 */
public class CreateWorkitemTemplatePayload implements Serializable {

    private String type;

    @NotBlank(message = "name is required")
    private String name;

    private String defaultTitle;

    private String defaultDescription;

    private String defaultPriority;

    /**
     * BigDecimal keeps a default such as 0.5 hours exact.
     */
    private BigDecimal defaultEstimateHours;

    /**
     * A boxed Integer, so it is null when no business is given.
     */
    private Integer businessId;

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
