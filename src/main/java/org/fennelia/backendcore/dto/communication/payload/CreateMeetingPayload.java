package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalTime;
import lombok.Getter;
import lombok.Setter;

/**
 * Fields of CREATE_MEETING; title and meeting date are checked by the service, status defaults to Scheduled.
 */
@Getter
@Setter
public class CreateMeetingPayload implements Serializable {

    private String title;

    private String description;

    private LocalDate meetingDate;

    private LocalTime startTime;

    /**
     * Independent of startTime; nothing here checks that it comes after the start.
     */
    private LocalTime endTime;

    private String location;

    /** Join URL of an online meeting; a meeting bot is sent there. */
    private String link;

    /**
     * A single string, not a list of attendees.
     */
    private String attendees;

    private String notes;

    private String status;

    /**
     * An Integer id that stays null when omitted.
     */
    private Integer organizer;
}
