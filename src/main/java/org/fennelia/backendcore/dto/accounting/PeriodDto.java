/*
 * Carries one accounting period back to callers as a read-only value: every field is set once
 * through the constructor and exposed through getters only.
 */
package org.fennelia.backendcore.dto.accounting;

import java.time.Instant;
import java.time.LocalDate;

/**
 * All fields are boxed types, so any of them may be null. That includes isLocked, which can be
 * null as well as true or false, so callers should not unbox it without a check.
 */
public class PeriodDto {
    private Long id;
    private Integer businessId;
    private LocalDate periodStart;
    private LocalDate periodEnd;
    private Boolean isLocked;
    private Instant lockedAt;
    private Integer lockedBy;

    public PeriodDto(Long id, Integer businessId, LocalDate periodStart, LocalDate periodEnd,
            Boolean isLocked, Instant lockedAt, Integer lockedBy) {
        this.id = id;
        this.businessId = businessId;
        this.periodStart = periodStart;
        this.periodEnd = periodEnd;
        this.isLocked = isLocked;
        this.lockedAt = lockedAt;
        this.lockedBy = lockedBy;
    }

    public Long getId() {
        return id;
    }

    public Integer getBusinessId() {
        return businessId;
    }

    public LocalDate getPeriodStart() {
        return periodStart;
    }

    public LocalDate getPeriodEnd() {
        return periodEnd;
    }

    /**
     * Because the getter is named getIsLocked, bean-style serializers derive the property name
     * isLocked from it.
     */
    public Boolean getIsLocked() {
        return isLocked;
    }

    public Instant getLockedAt() {
        return lockedAt;
    }

    public Integer getLockedBy() {
        return lockedBy;
    }
}
