/*
 * Read-only view of one objective: its business and its owner, each carried as both an id and a
 * display name, plus its period, status, key results and linked projects. The constructor stores
 * every argument as given, including the list references, and each getter returns that same
 * object. Changes made to those lists elsewhere therefore show through this DTO, and each key
 * result brings its own progress percent, computed when it was built.
 */
package org.fennelia.backendcore.dto.okr;

import java.time.Instant;
import java.util.List;

public class ObjectiveDto {

    private Long id;
    private Integer businessId;
    private String businessName;
    private String title;
    private String description;
    private Integer ownerUserId;
    private String ownerUserName;
    private String period;
    private String status;
    private List<KeyResultDto> keyResults;
    /**
     * linkedProjectIds and linkedProjectNames are separate lists, and nothing here ties their
     * lengths or order together. A caller that pairs them by index depends on whoever built the
     * DTO.
     */
    private List<Long> linkedProjectIds;
    private List<String> linkedProjectNames;
    private Instant createdAt;
    private Instant updatedAt;

    public ObjectiveDto(Long id, Integer businessId, String businessName,
                        String title, String description,
                        Integer ownerUserId, String ownerUserName,
                        String period, String status,
                        List<KeyResultDto> keyResults,
                        List<Long> linkedProjectIds, List<String> linkedProjectNames,
                        Instant createdAt, Instant updatedAt) {
        this.id = id;
        this.businessId = businessId;
        this.businessName = businessName;
        this.title = title;
        this.description = description;
        this.ownerUserId = ownerUserId;
        this.ownerUserName = ownerUserName;
        this.period = period;
        this.status = status;
        this.keyResults = keyResults;
        this.linkedProjectIds = linkedProjectIds;
        this.linkedProjectNames = linkedProjectNames;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public Long getId() { return id; }
    public Integer getBusinessId() { return businessId; }
    public String getBusinessName() { return businessName; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public Integer getOwnerUserId() { return ownerUserId; }
    public String getOwnerUserName() { return ownerUserName; }
    public String getPeriod() { return period; }
    public String getStatus() { return status; }
    /**
     * Returns the stored list itself, not a copy, or null if the constructor was given null.
     */
    public List<KeyResultDto> getKeyResults() { return keyResults; }
    public List<Long> getLinkedProjectIds() { return linkedProjectIds; }
    public List<String> getLinkedProjectNames() { return linkedProjectNames; }
    public Instant getCreatedAt() { return createdAt; }
    public Instant getUpdatedAt() { return updatedAt; }
}
