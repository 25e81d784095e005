package org.fennelia.backendcore.dto.label.payload;

import java.io.Serializable;

/**
 * Renames or recolours a label; null fields keep the stored values.
 */
public class UpdateLabelPayload implements Serializable {
	private Long labelId;
	private String name;
	/**
	 * Since null keeps the stored value, a colour can be replaced here but never removed.
	 */
	private String color;

	public Long getLabelId() { return labelId; }
	public void setLabelId(Long labelId) { this.labelId = labelId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getColor() { return color; }
	public void setColor(String color) { this.color = color; }
}
