/*
 * Bundles a plan: project-level fields, the top-level plan items (each possibly holding child
 * items) and the model name as a string, all fixed at construction.
 */
package org.fennelia.backendcore.dto.project;

import java.util.List;

public class ProjectPlanDto {
    private ProjectPlanFieldsDto project;
    private List<PlanItemDto> items;
    private String modelUsed;

    public ProjectPlanDto(ProjectPlanFieldsDto project, List<PlanItemDto> items, String modelUsed) {
        this.project = project;
        this.items = items;
        this.modelUsed = modelUsed;
    }

    public ProjectPlanFieldsDto getProject() { return project; }
    public List<PlanItemDto> getItems() { return items; }
    public String getModelUsed() { return modelUsed; }
}
