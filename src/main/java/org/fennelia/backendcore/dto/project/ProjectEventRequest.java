/*
 * Models the project webhook body as five optional payload fields, one per project event, each
 * null unless the body set it; nothing in the class itself checks how many are set.
 */
package org.fennelia.backendcore.dto.project;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.io.Serializable;

import org.fennelia.backendcore.dto.project.payload.CreateProjectPayload;
import org.fennelia.backendcore.dto.project.payload.GetProjectListPayload;
import org.fennelia.backendcore.dto.project.payload.GetProjectPayload;
import org.fennelia.backendcore.dto.project.payload.SoftDeleteProjectPayload;
import org.fennelia.backendcore.dto.project.payload.UpdateProjectPayload;

@Schema(description = "Project webhook body. Send exactly one nested object matching the X-Event header.")
public class ProjectEventRequest implements Serializable {

    @Valid
    @Schema(description = "Payload for CREATE_PROJECT event")
    private CreateProjectPayload createProject;

    @Schema(description = "Payload for GET_PROJECT event")
    private GetProjectPayload getProject;

    @Schema(description = "Payload for GET_PROJECT_LIST event")
    private GetProjectListPayload getProjectList;

    @Valid
    @Schema(description = "Payload for UPDATE_PROJECT event")
    private UpdateProjectPayload updateProject;

    @Schema(description = "Payload for SOFT_DELETE_PROJECT event")
    private SoftDeleteProjectPayload softDeleteProject;

    public CreateProjectPayload getCreateProject() { return createProject; }
    public void setCreateProject(CreateProjectPayload createProject) { this.createProject = createProject; }

    /**
     * The doubled prefix follows the JavaBeans naming rule, which strips one get, so the bean
     * property is getProject, the same as the field.
     */
    public GetProjectPayload getGetProject() { return getProject; }
    public void setGetProject(GetProjectPayload getProject) { this.getProject = getProject; }

    public GetProjectListPayload getGetProjectList() { return getProjectList; }
    public void setGetProjectList(GetProjectListPayload getProjectList) { this.getProjectList = getProjectList; }

    public UpdateProjectPayload getUpdateProject() { return updateProject; }
    public void setUpdateProject(UpdateProjectPayload updateProject) { this.updateProject = updateProject; }

    public SoftDeleteProjectPayload getSoftDeleteProject() { return softDeleteProject; }
    public void setSoftDeleteProject(SoftDeleteProjectPayload softDeleteProject) { this.softDeleteProject = softDeleteProject; }
}
