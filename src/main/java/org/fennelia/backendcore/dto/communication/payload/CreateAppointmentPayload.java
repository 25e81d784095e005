package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalTime;
import lombok.Getter;
import lombok.Setter;

/**
 * Fields of CREATE_APPOINTMENT; title and appointment date are checked by the service, status defaults to Scheduled.
 */
@Getter
@Setter
public class CreateAppointmentPayload implements Serializable {

    private String title;

    private String description;

    private LocalDate appointmentDate;

    private LocalTime startTime;

    /**
     * Integer rather than int, so an omitted duration reads as null, not zero; the same holds for
     * both ids.
     */
    private Integer durationMinutes;

    private String location;

    private String notes;

    private String status;

    private Integer clientId;

    private Integer assignedTo;
}
