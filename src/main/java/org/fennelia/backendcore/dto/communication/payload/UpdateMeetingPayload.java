package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalTime;
import lombok.Getter;
import lombok.Setter;

/**
 * Fields of UPDATE_MEETING; a null field keeps the stored value.
 */
@Getter
@Setter
public class UpdateMeetingPayload implements Serializable {

    /**
     * Because null means keep, this body cannot clear link or endTime once they are set.
     */
    private Long meetingId;

    private String title;

    private String description;

    private LocalDate meetingDate;

    private LocalTime startTime;

    private LocalTime endTime;

    private String location;

    /** Join URL of an online meeting; a meeting bot is sent there. */
    private String link;

    private String attendees;

    private String notes;

    private String status;

    private Integer organizer;
}
