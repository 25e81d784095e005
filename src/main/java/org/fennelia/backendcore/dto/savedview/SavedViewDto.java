/*
 * Exposes a saved view's id, owning project, name, filter conditions and timestamps, all set once
 * through the constructor and read through getters only.
 */
package org.fennelia.backendcore.dto.savedview;

import java.time.Instant;
import java.util.List;

import org.fennelia.backendcore.dto.automation.RuleCondition;

public class SavedViewDto {

	private Long id;
	private Long projectId;
	private String name;
	private List<RuleCondition> filters;
	private Instant createdAt;
	private Instant updatedAt;

	public SavedViewDto(Long id, Long projectId, String name, List<RuleCondition> filters, Instant createdAt, Instant updatedAt) {
		this.id = id;
		this.projectId = projectId;
		this.name = name;
		// The list is stored as passed, not copied, so later changes by the caller or by users of
		// getFilters show up here.
		this.filters = filters;
		this.createdAt = createdAt;
		this.updatedAt = updatedAt;
	}

	public Long getId() {
		return id;
	}

	public Long getProjectId() {
		return projectId;
	}

	public String getName() {
		return name;
	}

	public List<RuleCondition> getFilters() {
		return filters;
	}

	public Instant getCreatedAt() {
		return createdAt;
	}

	public Instant getUpdatedAt() {
		return updatedAt;
	}
}
