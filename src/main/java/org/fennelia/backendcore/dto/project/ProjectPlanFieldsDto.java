/*
 * Holds the six project fields of a proposed plan, all as Strings. They are set once in the
 * constructor and read only through getters.
 */
package org.fennelia.backendcore.dto.project;

/**
 * The project part of a proposed plan. Dates are kept as the raw strings the AI worker returned.
 */
public class ProjectPlanFieldsDto {
    private String name;
    private String type;
    private String description;
    private String priority;
    private String startDate;
    private String endDate;

    /**
     * All six parameters are Strings, so their order must be kept: name, type, description,
     * priority, startDate, endDate. Swapping any two still compiles.
     */
    public ProjectPlanFieldsDto(String name, String type, String description, String priority,
                                String startDate, String endDate) {
        this.name = name;
        this.type = type;
        this.description = description;
        this.priority = priority;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getName() { return name; }
    public String getType() { return type; }
    public String getDescription() { return description; }
    public String getPriority() { return priority; }
    public String getStartDate() { return startDate; }
    public String getEndDate() { return endDate; }
}
