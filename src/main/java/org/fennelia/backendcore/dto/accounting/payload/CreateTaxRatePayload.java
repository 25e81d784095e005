/*
 * Holds the values for a new tax rate. ratePercentage is a BigDecimal, so a value such as 7.25
 * keeps its exact digits, which a double would not. isDefault is a boxed Boolean, so a flag that
 * is never sent stays null and is distinct from false.
 */
package org.fennelia.backendcore.dto.accounting.payload;

import java.math.BigDecimal;

public class CreateTaxRatePayload {

    private String name;
    private BigDecimal ratePercentage;
    private String jurisdiction;
    private Boolean isDefault;

    public CreateTaxRatePayload() {}

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public BigDecimal getRatePercentage() { return ratePercentage; }
    public void setRatePercentage(BigDecimal ratePercentage) { this.ratePercentage = ratePercentage; }

    public String getJurisdiction() { return jurisdiction; }
    public void setJurisdiction(String jurisdiction) { this.jurisdiction = jurisdiction; }

    public Boolean getIsDefault() { return isDefault; }
    public void setIsDefault(Boolean isDefault) { this.isDefault = isDefault; }
}
