/*
 * Holds one time entry for reading: the constructor takes all nine values at once, each getter
 * hands one back unchanged, and with no setters the fields stay as constructed. Ids travel beside
 * display text (a work item id with its title, a user id with its name) next to the minutes and
 * the entry date, so a reader gets both without a second lookup.
 */
package org.fennelia.backendcore.dto.time;

import java.time.Instant;
import java.time.LocalDate;

public class TimeEntryDto {

    private Long id;
    private Long workitemId;
    private String workitemTitle;
    private Integer userId;
    private String userName;
    private Integer minutes;
    private LocalDate entryDate;
    private String note;
    private Instant createdAt;

    /**
     * Arguments are positional and their types repeat, so swapping id with workitemId, or userId
     * with minutes, still compiles; no value is checked, and nulls are stored as given.
     */
    public TimeEntryDto(Long id, Long workitemId, String workitemTitle,
                         Integer userId, String userName,
                         Integer minutes, LocalDate entryDate,
                         String note, Instant createdAt) {
        this.id = id;
        this.workitemId = workitemId;
        this.workitemTitle = workitemTitle;
        this.userId = userId;
        this.userName = userName;
        this.minutes = minutes;
        this.entryDate = entryDate;
        this.note = note;
        this.createdAt = createdAt;
    }

    public Long getId() {
        return id;
    }

    public Long getWorkitemId() {
        return workitemId;
    }

    public String getWorkitemTitle() {
        return workitemTitle;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public Integer getMinutes() {
        return minutes;
    }

    public LocalDate getEntryDate() {
        return entryDate;
    }

    public String getNote() {
        return note;
    }

    public Instant getCreatedAt() {
        return createdAt;
    }
}
