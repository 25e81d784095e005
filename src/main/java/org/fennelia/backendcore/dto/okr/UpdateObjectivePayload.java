/*
 * Holds one partial edit of an objective. Every field but projectIds is null when not sent.
 * projectIds comes with a flag that records whether its setter was called. A deserializer that
 * calls setters only for keys present in the body then gives the reader three cases to tell apart.
 */
package org.fennelia.backendcore.dto.okr;

import java.io.Serializable;
import java.util.List;

/** Partial update of an objective; distinguishes absent projectIds from an explicit null or empty list. */
public class UpdateObjectivePayload implements Serializable {

    private String title;
    private String description;
    private String period;
    private String status;
    private Integer businessId;
    private Integer ownerUserId;
    private List<Long> projectIds;

    /** Set by setProjectIds, even for null: the links are then replaced (or cleared). */
    private boolean projectIdsProvided;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public String getPeriod() { return period; }
    public void setPeriod(String period) { this.period = period; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    public Integer getBusinessId() { return businessId; }
    public void setBusinessId(Integer businessId) { this.businessId = businessId; }

    public Integer getOwnerUserId() { return ownerUserId; }
    public void setOwnerUserId(Integer ownerUserId) { this.ownerUserId = ownerUserId; }

    public List<Long> getProjectIds() { return projectIds; }

    /**
     * The flag is set here, so the three cases differ. If the setter is never called, the flag is
     * false and the list null. If it is called with null, the flag is true and the list null. If
     * it is called with [], the flag is true and the list empty.
     */
    public void setProjectIds(List<Long> projectIds) {
        this.projectIds = projectIds;
        this.projectIdsProvided = true;
    }

    public boolean isProjectIdsProvided() { return projectIdsProvided; }
}
