/*
 * Holds a project type and plan text sent by a client, with Bean Validation constraints marking
 * both as required.
 */
package org.fennelia.backendcore.dto.project.payload;

import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;

public class ConvertProjectPlanPayload implements Serializable {

	/**
	 * NotBlank rejects null, empty and whitespace-only values, but only when a validator runs on
	 * this object.
	 */
	@NotBlank(message = "projectType is required")
	private String projectType;

	@NotBlank(message = "planText is required")
	private String planText;

	public String getProjectType() {
		return projectType;
	}

	public void setProjectType(final String projectType) {
		this.projectType = projectType;
	}

	public String getPlanText() {
		return planText;
	}

	public void setPlanText(final String planText) {
		this.planText = planText;
	}
}
