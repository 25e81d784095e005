package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

/**
 * Carries only the nullable id of the appointment to mark deleted.
 */
@Getter
@Setter
public class SoftDeleteAppointmentPayload implements Serializable {

    /**
     * Same single-field shape as GetAppointmentPayload, with the same Long id.
     */
    private Long appointmentId;
}
