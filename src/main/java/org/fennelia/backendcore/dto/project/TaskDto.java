/*
 * Carries one task as twenty-four values passed by position to a single constructor and read back
 * through getters. There are no setters, so an instance does not change after construction.
 */
package org.fennelia.backendcore.dto.project;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.util.List;

public class TaskDto {

    private Long id;
    private Long projectId;
    private String projectName;
    private String title;
    private String description;
    private String type;
    private String status;
    private String priority;
    private String assignedTo;
    private Integer assignedUserId;
    private String assignedUserName;
    private LocalDate dueDate;
    private LocalDate startDate;
    /**
     * This is a BigDecimal, whereas PlanItemDto uses Double for its estimate, so moving a value
     * between them needs an explicit conversion such as BigDecimal.valueOf.
     */
    private BigDecimal estimateHours;
    private Integer storyPoints;
    private Integer businessId;
    private String businessName;
    /**
     * parentId and parentTitle are independent values; nothing here checks that the title belongs
     * to the id, or that a task does not name itself as parent.
     */
    private Long parentId;
    private String parentTitle;
    /**
     * Both lists are stored as the references given, not copied, and nothing ties their lengths or
     * order together, so code reading them side by side relies on how they were built.
     */
    private List<Long> linkedProjectIds;
    private List<String> linkedProjectNames;
    /**
     * These Instants mark points on the UTC timeline, while dueDate and startDate are zone-free
     * calendar dates; completedAt may be null.
     */
    private Instant completedAt;
    private Instant createdAt;
    private Instant updatedAt;

    /**
     * The fully qualified java.math.BigDecimal is the same type as the imported BigDecimal.
     * Arguments match by position alone, and several neighbours share a type, so swapping
     * projectId and parentId, or assignedTo and assignedUserName, compiles without complaint.
     */
    public TaskDto(Long id, Long projectId, String projectName,
                   String title, String description,
                   String type, String status, String priority,
                   String assignedTo, Integer assignedUserId, String assignedUserName,
                   LocalDate dueDate, LocalDate startDate,
                   java.math.BigDecimal estimateHours, Integer storyPoints,
                   Integer businessId, String businessName,
                   Long parentId, String parentTitle,
                   List<Long> linkedProjectIds, List<String> linkedProjectNames,
                   Instant completedAt, Instant createdAt, Instant updatedAt) {
        this.id = id;
        this.projectId = projectId;
        this.projectName = projectName;
        this.title = title;
        this.description = description;
        this.type = type;
        this.status = status;
        this.priority = priority;
        this.assignedTo = assignedTo;
        this.assignedUserId = assignedUserId;
        this.assignedUserName = assignedUserName;
        this.dueDate = dueDate;
        this.startDate = startDate;
        this.estimateHours = estimateHours;
        this.storyPoints = storyPoints;
        this.businessId = businessId;
        this.businessName = businessName;
        this.parentId = parentId;
        this.parentTitle = parentTitle;
        this.linkedProjectIds = linkedProjectIds;
        this.linkedProjectNames = linkedProjectNames;
        this.completedAt = completedAt;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public Long getId() { return id; }
    public Long getProjectId() { return projectId; }
    public String getProjectName() { return projectName; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getType() { return type; }
    public String getStatus() { return status; }
    public String getPriority() { return priority; }
    public String getAssignedTo() { return assignedTo; }
    public Integer getAssignedUserId() { return assignedUserId; }
    public String getAssignedUserName() { return assignedUserName; }
    public LocalDate getDueDate() { return dueDate; }
    public LocalDate getStartDate() { return startDate; }
    public java.math.BigDecimal getEstimateHours() { return estimateHours; }
    public Integer getStoryPoints() { return storyPoints; }
    public Integer getBusinessId() { return businessId; }
    public String getBusinessName() { return businessName; }
    public Long getParentId() { return parentId; }
    public String getParentTitle() { return parentTitle; }
    public List<Long> getLinkedProjectIds() { return linkedProjectIds; }
    public List<String> getLinkedProjectNames() { return linkedProjectNames; }
    public Instant getCompletedAt() { return completedAt; }
    public Instant getCreatedAt() { return createdAt; }
    public Instant getUpdatedAt() { return updatedAt; }
}
