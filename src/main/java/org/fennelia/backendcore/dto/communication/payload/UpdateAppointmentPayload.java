/*
 * Holds an appointment update keyed by appointmentId; every field is a nullable object type, so an
 * omitted durationMinutes stays null instead of becoming zero.
 */
package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalTime;
import lombok.Getter;
import lombok.Setter;

/**
 * Fields of UPDATE_APPOINTMENT; a null field keeps the stored value.
 */
@Getter
@Setter
public class UpdateAppointmentPayload implements Serializable {

    /**
     * Names the appointment to change; the other fields only carry new values.
     */
    private Long appointmentId;

    private String title;

    private String description;

    private LocalDate appointmentDate;

    private LocalTime startTime;

    private Integer durationMinutes;

    private String location;

    private String notes;

    private String status;

    private Integer clientId;

    private Integer assignedTo;
}
