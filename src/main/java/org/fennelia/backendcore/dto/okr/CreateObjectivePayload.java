/*
 * Carries a new objective: a title, an optional description, period, business and owner, plus the
 * ids of projects to link to it. Only the title has a Bean Validation constraint, and it takes
 * effect when a validator runs on the object.
 */
package org.fennelia.backendcore.dto.okr;

import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;
import java.util.List;

/**
 * A new objective, optionally linked to projects.
 */
public class CreateObjectivePayload implements Serializable {

    @NotBlank(message = "title is required")
    private String title;

    private String description;

    private String period;

    private Integer businessId;

    private Integer ownerUserId;

    /**
     * Project ids are Longs, while businessId and ownerUserId are Integers. The list is kept as
     * passed.
     */
    private List<Long> projectIds;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public String getPeriod() { return period; }
    public void setPeriod(String period) { this.period = period; }

    public Integer getBusinessId() { return businessId; }
    public void setBusinessId(Integer businessId) { this.businessId = businessId; }

    public Integer getOwnerUserId() { return ownerUserId; }
    public void setOwnerUserId(Integer ownerUserId) { this.ownerUserId = ownerUserId; }

    public List<Long> getProjectIds() { return projectIds; }
    public void setProjectIds(List<Long> projectIds) { this.projectIds = projectIds; }
}
