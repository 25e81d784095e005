/*
 * Read-only view of a deal template: the constructor fixes seven values and getters expose them,
 * and since there are no setters no method here changes them afterwards.
 */
package org.fennelia.backendcore.dto.dealtemplate;

public class DealTemplateDto {
	private Long id;
	private String templateKey;
	private String name;
	private String defaultStage;
	private String defaultStatus;
	private String lineItemType;
	private String fulfillmentType;

	/**
	 * Arguments are assigned purely by position, and six of them are Strings, so passing two in
	 * the wrong order still compiles and silently swaps their values.
	 */
	public DealTemplateDto(Long id, String templateKey, String name, String defaultStage, String defaultStatus, String lineItemType, String fulfillmentType) {
		this.id = id;
		this.templateKey = templateKey;
		this.name = name;
		this.defaultStage = defaultStage;
		this.defaultStatus = defaultStatus;
		this.lineItemType = lineItemType;
		this.fulfillmentType = fulfillmentType;
	}

	public Long getId() { return id; }
	public String getTemplateKey() { return templateKey; }
	public String getName() { return name; }
	public String getDefaultStage() { return defaultStage; }
	public String getDefaultStatus() { return defaultStatus; }
	public String getLineItemType() { return lineItemType; }
	public String getFulfillmentType() { return fulfillmentType; }
}
