/*
 * Carries one time entry as a mutable serializable bean, with bean validation constraints on the
 * work item, the minutes and the date. The constraints take effect only where the bean is
 * validated. The user id and the note have no constraint and may be null.
 */
package org.fennelia.backendcore.dto.time;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Positive;

import java.io.Serializable;
import java.time.LocalDate;

/**
 * Time logged on a work item; the user defaults to the caller.
 */
public class CreateTimeEntryPayload implements Serializable {

    /**
     * NotNull rejects a missing work item id with this message; any non-null value passes here.
     */
    @NotNull(message = "workitemId is required")
    private Long workitemId;

    /**
     * Optional here; a null value leaves the choice of user to the caller of this bean.
     */
    private Integer userId;

    /**
     * NotNull catches null, because Positive on its own lets null through; Positive then rejects 0
     * and negatives, so 1 passes and 0 fails.
     */
    @NotNull(message = "minutes is required")
    @Positive(message = "minutes must be positive")
    private Integer minutes;

    /**
     * Required date without time or zone; no check against past or future dates is made here.
     */
    @NotNull(message = "entryDate is required")
    private LocalDate entryDate;

    /**
     * Free text; null, empty and long notes all pass this class.
     */
    private String note;

    public Long getWorkitemId() { return workitemId; }
    public void setWorkitemId(Long workitemId) { this.workitemId = workitemId; }

    public Integer getUserId() { return userId; }
    public void setUserId(Integer userId) { this.userId = userId; }

    public Integer getMinutes() { return minutes; }
    public void setMinutes(Integer minutes) { this.minutes = minutes; }

    public LocalDate getEntryDate() { return entryDate; }
    public void setEntryDate(LocalDate entryDate) { this.entryDate = entryDate; }

    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
}
