/*
 * Carries a partial work item update, the target id plus each changeable field, as a mutable
 * serializable bean. Every value type is a reference type, so each field may be null on its own.
 * Only the title carries a bean validation constraint, which applies only where the bean is
 * validated.
 */
package org.fennelia.backendcore.dto.project.payload;

import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Fields of UPDATE_WORKITEM; a null field keeps the stored value.
 */
public class UpdateWorkitemPayload implements Serializable {

    /**
     * Has no NotNull constraint, so validation of this class lets a missing id through as null.
     */
    private Long workitemId;

    /**
     * Size ignores null, so an absent title passes; a present title must be at most 255
     * characters, so 255 passes and 256 fails.
     */
    @Size(max = 255)
    private String title;

    private String type;

    private String status;

    private String priority;

    /**
     * The assignee as a plain string; it is not resolved to or checked as a user id here.
     */
    private String assignedTo;

    /**
     * A date without time or zone; no check against the current date is made here.
     */
    private LocalDate dueDate;

    /**
     * BigDecimal keeps fractional hours exact, for example 1.5; nothing here rejects zero or
     * negative values.
     */
    private BigDecimal estimateHours;

    private String description;

    public Long getWorkitemId() { return workitemId; }
    public void setWorkitemId(Long workitemId) { this.workitemId = workitemId; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    public String getPriority() { return priority; }
    public void setPriority(String priority) { this.priority = priority; }

    public String getAssignedTo() { return assignedTo; }
    public void setAssignedTo(String assignedTo) { this.assignedTo = assignedTo; }

    public LocalDate getDueDate() { return dueDate; }
    public void setDueDate(LocalDate dueDate) { this.dueDate = dueDate; }

    public BigDecimal getEstimateHours() { return estimateHours; }
    public void setEstimateHours(BigDecimal estimateHours) { this.estimateHours = estimateHours; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
}
