package org.fennelia.backendcore.dto.label.payload;

import java.io.Serializable;

/**
 * Single boxed id; a body without labelId yields null, not zero.
 */
public class SoftDeleteLabelPayload implements Serializable {
	/**
	 * Carries no constraint, so nothing here rejects a missing id.
	 */
	private Long labelId;

	public Long getLabelId() { return labelId; }
	public void setLabelId(Long labelId) { this.labelId = labelId; }
}
