/*
 * Holds a project type and a brief sent by a client, with both marked required for Bean
 * Validation.
 */
package org.fennelia.backendcore.dto.project.payload;

import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;

public class GenerateProjectPlanPayload implements Serializable {

	@NotBlank(message = "projectType is required")
	private String projectType;

	/**
	 * A brief of only spaces fails this check just as a null or empty one does.
	 */
	@NotBlank(message = "brief is required")
	private String brief;

	public String getProjectType() {
		return projectType;
	}

	public void setProjectType(final String projectType) {
		this.projectType = projectType;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(final String brief) {
		this.brief = brief;
	}
}
