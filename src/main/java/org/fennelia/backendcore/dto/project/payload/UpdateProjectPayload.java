/*
 * Carries a partial project update, the target id plus each changeable field, as a mutable
 * serializable bean. Every value type is a reference type, so each field can be null
 * independently. Only the name has a bean validation constraint, and it takes effect only where
 * the bean is validated. Field names and getters match one to one, so a JSON body maps straight
 * onto the setters.
 */
package org.fennelia.backendcore.dto.project.payload;

import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Fields of UPDATE_PROJECT; a null field keeps the stored value.
 */
public class UpdateProjectPayload implements Serializable {

    /**
     * Has no NotNull constraint, so a request without an id is not rejected by validation of this
     * class.
     */
    private Long projectId;

    /**
     * Size checks only non-null values: a name of up to 255 characters passes, a 256-character
     * name fails, and null passes because it means no change.
     */
    @Size(max = 255)
    private String name;

    /**
     * Type, status and priority are free strings; none is checked against a set of allowed values
     * here.
     */
    private String type;

    private String status;

    private String priority;

    /**
     * Start and end are separate optional dates, and nothing here checks that the end falls on or
     * after the start.
     */
    private LocalDate startDate;

    private LocalDate endDate;

    /**
     * BigDecimal keeps the exact decimal amount, for example 1500.50, without binary
     * floating-point rounding; the currency travels separately as a string.
     */
    private BigDecimal budget;

    private String currency;

    private String owner;

    /**
     * A boxed Integer so that null (no change) differs from 0; no range such as 0 to 100 is
     * enforced in this class.
     */
    private Integer progress;

    private String description;

    /**
     * The team as a raw JSON string; this class neither parses nor checks it.
     */
    private String teamJson;

    public Long getProjectId() { return projectId; }
    public void setProjectId(Long projectId) { this.projectId = projectId; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    public String getPriority() { return priority; }
    public void setPriority(String priority) { this.priority = priority; }

    public LocalDate getStartDate() { return startDate; }
    public void setStartDate(LocalDate startDate) { this.startDate = startDate; }

    public LocalDate getEndDate() { return endDate; }
    public void setEndDate(LocalDate endDate) { this.endDate = endDate; }

    public BigDecimal getBudget() { return budget; }
    public void setBudget(BigDecimal budget) { this.budget = budget; }

    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }

    public String getOwner() { return owner; }
    public void setOwner(String owner) { this.owner = owner; }

    public Integer getProgress() { return progress; }
    public void setProgress(Integer progress) { this.progress = progress; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public String getTeamJson() { return teamJson; }
    public void setTeamJson(String teamJson) { this.teamJson = teamJson; }
}
