/*
 * Carries the values of a new subscription plan as a mutable serializable bean with no bean
 * validation constraints, so any field may arrive null or empty. The modules value stays a string,
 * and any JSON handling happens outside this class.
 */
package org.fennelia.backendcore.dto.subscriptionplan.payload;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A new subscription plan; modules is a JSON array of module names (CREATE_PLAN).
 */
public class CreatePlanPayload implements Serializable {
    private String name;
    /**
     * A free string, not checked against a set of billing cycles here.
     */
    private String billingCycle;
    /**
     * BigDecimal keeps the price exact, for example 9.99; zero or negative prices are not rejected
     * in this class.
     */
    private BigDecimal price;
    private String currency;
    /**
     * A boxed Integer, so the limit can be null as well as a number; no range is enforced here.
     */
    private Integer userLimit;
    /**
     * Kept as raw text; a malformed JSON array is not detected by this class.
     */
    private String modules;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getBillingCycle() { return billingCycle; }
    public void setBillingCycle(String billingCycle) { this.billingCycle = billingCycle; }

    public BigDecimal getPrice() { return price; }
    public void setPrice(BigDecimal price) { this.price = price; }

    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }

    public Integer getUserLimit() { return userLimit; }
    public void setUserLimit(Integer userLimit) { this.userLimit = userLimit; }

    public String getModules() { return modules; }
    public void setModules(String modules) { this.modules = modules; }
}
