package org.fennelia.backendcore.dto.label.payload;

import java.io.Serializable;

import jakarta.validation.constraints.NotBlank;

/**
 * A new label of the tenant; businessId is optional and names the business it came from.
 */
public class CreateLabelPayload implements Serializable {
	/**
	 * NotBlank rejects null, empty and whitespace-only names, but only when the payload is
	 * validated.
	 */
	@NotBlank(message = "Label name is required")
	private String name;
	/**
	 * color is unconstrained, so null or any text passes.
	 */
	private String color;
	private Integer businessId;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getColor() { return color; }
	public void setColor(String color) { this.color = color; }
	public Integer getBusinessId() { return businessId; }
	public void setBusinessId(Integer businessId) { this.businessId = businessId; }
}
