/*
 * Carries one tax rate back to callers as a read-only value that is set through the constructor
 * and exposed through getters only.
 */
package org.fennelia.backendcore.dto.accounting;

import java.math.BigDecimal;

public class TaxRateDto {
    private Long id;
    private String name;
    /**
     * BigDecimal keeps the rate exact in decimal, so a value such as 0.1 is not turned into a
     * binary approximation the way a double would be.
     */
    private BigDecimal ratePercentage;
    private String jurisdiction;
    /**
     * As a boxed Boolean this may be null, and getIsDefault exposes it under the property name
     * isDefault.
     */
    private Boolean isDefault;

    public TaxRateDto(Long id, String name, BigDecimal ratePercentage, String jurisdiction, Boolean isDefault) {
        this.id = id;
        this.name = name;
        this.ratePercentage = ratePercentage;
        this.jurisdiction = jurisdiction;
        this.isDefault = isDefault;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getRatePercentage() {
        return ratePercentage;
    }

    public String getJurisdiction() {
        return jurisdiction;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }
}
