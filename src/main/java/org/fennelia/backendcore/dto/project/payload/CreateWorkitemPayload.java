/*
 * Carries the fields of a new work item under a project: title, type, status, priority, assignee,
 * due date, hour estimate and description. Only title has an annotation; the other values are
 * stored as set.
 */
package org.fennelia.backendcore.dto.project.payload;

import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Fields of CREATE_WORKITEM; project, title, type, status and priority are checked by the service.
 */
public class CreateWorkitemPayload implements Serializable {

    /**
     * The Long id of the parent project. It is boxed, so an omitted id reads as null.
     */
    private Long projectId;

    @Size(max = 255)
    private String title;

    private String type;

    private String status;

    private String priority;

    private String assignedTo;

    private LocalDate dueDate;

    /**
     * BigDecimal keeps a fractional estimate such as 1.5 hours exact.
     */
    private BigDecimal estimateHours;

    private String description;

    public Long getProjectId() { return projectId; }
    public void setProjectId(Long projectId) { this.projectId = projectId; }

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
