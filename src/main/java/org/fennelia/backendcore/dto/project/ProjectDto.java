/*
 * Carries a project's details as twenty-one values passed by position to one constructor and read
 * back through getters. There are no setters, so nothing changes after construction.
 */
package org.fennelia.backendcore.dto.project;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;

public class ProjectDto {

    private Long id;
    private String name;
    private String description;
    private String type;
    private String status;
    private String priority;
    /**
     * These are calendar dates with no time zone, unlike createdAt and updatedAt, which are
     * Instants on the UTC timeline; nothing here checks that endDate falls on or after startDate.
     */
    private LocalDate startDate;
    private LocalDate endDate;
    /**
     * BigDecimal keeps the amount exact, and currency is a separate free string, so the two are
     * paired only by sitting in the same object.
     */
    private BigDecimal budget;
    private String currency;
    private String owner;
    private Integer ownerUserId;
    private String ownerUserName;
    /**
     * Held as a bare Integer with no range enforced here, and may be null.
     */
    private Integer progress;
    private Integer businessId;
    private String businessName;
    private String gitRepoUrl;
    private String liveUrl;
    private String stagingUrl;
    private Instant createdAt;
    private Instant updatedAt;

    /**
     * Arguments are matched by position only, and many neighbours share a type. Passing liveUrl
     * where stagingUrl belongs, or swapping type and status, compiles and runs silently, so keep
     * every caller's order aligned when adding fields.
     */
    public ProjectDto(Long id, String name, String description,
                      String type, String status, String priority,
                      LocalDate startDate, LocalDate endDate,
                      BigDecimal budget, String currency,
                      String owner, Integer ownerUserId, String ownerUserName,
                      Integer progress, Integer businessId, String businessName,
                      String gitRepoUrl, String liveUrl, String stagingUrl,
                      Instant createdAt, Instant updatedAt) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.type = type;
        this.status = status;
        this.priority = priority;
        this.startDate = startDate;
        this.endDate = endDate;
        this.budget = budget;
        this.currency = currency;
        this.owner = owner;
        this.ownerUserId = ownerUserId;
        this.ownerUserName = ownerUserName;
        this.progress = progress;
        this.businessId = businessId;
        this.businessName = businessName;
        this.gitRepoUrl = gitRepoUrl;
        this.liveUrl = liveUrl;
        this.stagingUrl = stagingUrl;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public Long getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getType() { return type; }
    public String getStatus() { return status; }
    public String getPriority() { return priority; }
    public LocalDate getStartDate() { return startDate; }
    public LocalDate getEndDate() { return endDate; }
    public BigDecimal getBudget() { return budget; }
    public String getCurrency() { return currency; }
    public String getOwner() { return owner; }
    public Integer getOwnerUserId() { return ownerUserId; }
    public String getOwnerUserName() { return ownerUserName; }
    public Integer getProgress() { return progress; }
    public Integer getBusinessId() { return businessId; }
    public String getBusinessName() { return businessName; }
    public String getGitRepoUrl() { return gitRepoUrl; }
    public String getLiveUrl() { return liveUrl; }
    public String getStagingUrl() { return stagingUrl; }
    public Instant getCreatedAt() { return createdAt; }
    public Instant getUpdatedAt() { return updatedAt; }
}
