/*
 * Request body for appointment webhooks, holding one nullable slot for each appointment operation,
 * each with a plain getter and setter pair. The class enforces nothing about how many slots are
 * filled: each setter writes only its own field, so any number of them, including none, may end up
 * non-null. Choosing the slot that matches the event is left to the code that reads the object.
 * Because it is Serializable, an instance serializes together with whichever payloads are set.
 */
package org.fennelia.backendcore.dto.communication;

import java.io.Serializable;

import org.fennelia.backendcore.dto.communication.payload.CreateAppointmentPayload;
import org.fennelia.backendcore.dto.communication.payload.GetAppointmentListPayload;
import org.fennelia.backendcore.dto.communication.payload.GetAppointmentPayload;
import org.fennelia.backendcore.dto.communication.payload.SoftDeleteAppointmentPayload;
import org.fennelia.backendcore.dto.communication.payload.UpdateAppointmentPayload;

@io.swagger.v3.oas.annotations.media.Schema(description = "Appointment webhook body. Send exactly one nested object matching the X-Event header.")
public class AppointmentEventRequest implements Serializable {

    @io.swagger.v3.oas.annotations.media.Schema(description = "Payload for CREATE_APPOINTMENT event")
    private CreateAppointmentPayload createAppointment;

    @io.swagger.v3.oas.annotations.media.Schema(description = "Payload for GET_APPOINTMENT event")
    private GetAppointmentPayload getAppointment;

    @io.swagger.v3.oas.annotations.media.Schema(description = "Payload for GET_APPOINTMENT_LIST event")
    private GetAppointmentListPayload getAppointmentList;

    @io.swagger.v3.oas.annotations.media.Schema(description = "Payload for UPDATE_APPOINTMENT event")
    private UpdateAppointmentPayload updateAppointment;

    @io.swagger.v3.oas.annotations.media.Schema(description = "Payload for SOFT_DELETE_APPOINTMENT event")
    private SoftDeleteAppointmentPayload softDeleteAppointment;

    /**
     * Fields start null and stay null unless their setter runs, so a null result from a getter
     * means that slot was never set.
     */
    public CreateAppointmentPayload getCreateAppointment() {
        return createAppointment;
    }

    public void setCreateAppointment(CreateAppointmentPayload createAppointment) {
        this.createAppointment = createAppointment;
    }

    /**
     * Under JavaBeans rules, getGetAppointment and setGetAppointment expose the bean property
     * getAppointment, which keeps the get prefix of the operation name. The list pair below works
     * the same way.
     */
    public GetAppointmentPayload getGetAppointment() {
        return getAppointment;
    }

    public void setGetAppointment(GetAppointmentPayload getAppointment) {
        this.getAppointment = getAppointment;
    }

    public GetAppointmentListPayload getGetAppointmentList() {
        return getAppointmentList;
    }

    public void setGetAppointmentList(GetAppointmentListPayload getAppointmentList) {
        this.getAppointmentList = getAppointmentList;
    }

    public UpdateAppointmentPayload getUpdateAppointment() {
        return updateAppointment;
    }

    public void setUpdateAppointment(UpdateAppointmentPayload updateAppointment) {
        this.updateAppointment = updateAppointment;
    }

    public SoftDeleteAppointmentPayload getSoftDeleteAppointment() {
        return softDeleteAppointment;
    }

    public void setSoftDeleteAppointment(SoftDeleteAppointmentPayload softDeleteAppointment) {
        this.softDeleteAppointment = softDeleteAppointment;
    }
}
