/*
 * Describes one plan entry whose children list holds more entries of the same type, so a list of
 * them forms a tree of any depth.
 */
package org.fennelia.backendcore.dto.project;

import java.util.List;

public class PlanItemDto {
    private String title;
    private String type;
    private String description;
    private String priority;
    private Double estimateHours;
    /**
     * Kept as plain text; no date format is parsed or checked here.
     */
    private String dueDate;
    /**
     * Stored as the reference given, not copied, so later changes to the caller's list show
     * through getChildren.
     */
    private List<PlanItemDto> children;

    public PlanItemDto(String title, String type, String description, String priority,
                       Double estimateHours, String dueDate, List<PlanItemDto> children) {
        this.title = title;
        this.type = type;
        this.description = description;
        this.priority = priority;
        this.estimateHours = estimateHours;
        this.dueDate = dueDate;
        this.children = children;
    }

    public String getTitle() { return title; }
    public String getType() { return type; }
    public String getDescription() { return description; }
    public String getPriority() { return priority; }
    public Double getEstimateHours() { return estimateHours; }
    public String getDueDate() { return dueDate; }
    public List<PlanItemDto> getChildren() { return children; }
}
