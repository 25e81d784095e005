/*
 * Mutable, serializable request bean for a new campaign; setters store what they are given without
 * validation, so any field, including dates and amounts, may arrive null.
 */
package org.fennelia.backendcore.dto.campaigns.payload;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Body of CREATE_CAMPAIGN; owner is a user id of the same tenant.
 */
public class CreateCampaignPayload implements Serializable {
    private String name;
    /**
     * type and status are free strings here; no enum limits their values.
     */
    private String type;
    private String status;
    /**
     * LocalDate holds a calendar day with no time or zone; the bean does not compare startDate
     * with endDate, so an end before the start passes through it unchanged.
     */
    private LocalDate startDate;
    private LocalDate endDate;
    /**
     * Money uses BigDecimal, so decimal amounts such as 0.10 keep their exact value instead of
     * binary floating-point rounding.
     */
    private BigDecimal budget;
    private BigDecimal actualSpend;
    private String targetAudience;
    private String notes;
    /**
     * A boxed Integer user id rather than a user object; null when no owner is given.
     */
    private Integer owner;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public LocalDate getStartDate() {
        return this.startDate;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    public LocalDate getEndDate() {
        return this.endDate;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }

    public BigDecimal getBudget() {
        return this.budget;
    }

    public void setBudget(BigDecimal budget) {
        this.budget = budget;
    }

    public BigDecimal getActualSpend() {
        return this.actualSpend;
    }

    public void setActualSpend(BigDecimal actualSpend) {
        this.actualSpend = actualSpend;
    }

    public String getTargetAudience() {
        return this.targetAudience;
    }

    public void setTargetAudience(String targetAudience) {
        this.targetAudience = targetAudience;
    }

    public String getNotes() {
        return this.notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Integer getOwner() {
        return this.owner;
    }

    public void setOwner(Integer owner) {
        this.owner = owner;
    }
}
