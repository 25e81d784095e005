/*
 * Carries the id of one workitem to read; the id is a nullable Long with no constraint on it.
 */
package org.fennelia.backendcore.dto.project.payload;

import java.io.Serializable;

public class GetWorkitemPayload implements Serializable {

	/** Workitem id */
	private Long workitemId;

	public Long getWorkitemId() {
		return workitemId;
	}

	public void setWorkitemId(Long workitemId) {
		this.workitemId = workitemId;
	}
}
