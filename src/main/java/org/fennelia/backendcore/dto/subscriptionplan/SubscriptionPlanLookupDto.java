/*
 * Holds a read-only snapshot of one plan's lookup values: the constructor sets every field once
 * and the class exposes only getters. All fields are final, so a built instance cannot change
 * through this class.
 */
package org.fennelia.backendcore.dto.subscriptionplan;

import java.math.BigDecimal;

/**
 * Slim view of an active plan for the tenant-provisioning drop-down.
 */
public class SubscriptionPlanLookupDto {
	/**
	 * The id is an Integer, matching the plan id type used by the plan payloads.
	 */
	private final Integer id;
	private final String name;
	private final String billingCycle;
	/**
	 * BigDecimal keeps the price exact; the currency is held separately as a string.
	 */
	private final BigDecimal price;
	private final String currency;
	private final Integer userLimit;
	/**
	 * The plan's modules as a single string, stored as given and not parsed here.
	 */
	private final String modules;

	/**
	 * Arguments follow the field order and are assigned directly, with no null or range checks.
	 */
	public SubscriptionPlanLookupDto(Integer id, String name, String billingCycle, BigDecimal price, String currency,
			Integer userLimit, String modules) {
		this.id = id;
		this.name = name;
		this.billingCycle = billingCycle;
		this.price = price;
		this.currency = currency;
		this.userLimit = userLimit;
		this.modules = modules;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getBillingCycle() {
		return billingCycle;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public String getCurrency() {
		return currency;
	}

	public Integer getUserLimit() {
		return userLimit;
	}

	public String getModules() {
		return modules;
	}
}
