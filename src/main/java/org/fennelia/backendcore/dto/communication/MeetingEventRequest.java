/*
 * Request body for meeting webhooks, with seven nullable payload slots: create, get, list, update,
 * soft delete, link and unlink. Each getter and setter pair reads or writes only its own field, so
 * the class lets a body fill several slots or none. Matching a slot to the event is left to the
 * reader. Because it is Serializable, an instance serializes together with whichever payloads are
 * set.
 */
package org.fennelia.backendcore.dto.communication;

import java.io.Serializable;

import org.fennelia.backendcore.dto.communication.payload.CreateMeetingPayload;
import org.fennelia.backendcore.dto.communication.payload.GetMeetingListPayload;
import org.fennelia.backendcore.dto.communication.payload.GetMeetingPayload;
import org.fennelia.backendcore.dto.communication.payload.LinkMeetingPayload;
import org.fennelia.backendcore.dto.communication.payload.SoftDeleteMeetingPayload;
import org.fennelia.backendcore.dto.communication.payload.UnlinkMeetingPayload;
import org.fennelia.backendcore.dto.communication.payload.UpdateMeetingPayload;

@io.swagger.v3.oas.annotations.media.Schema(description = "Meeting webhook body. Send exactly one nested object matching the X-Event header.")
public class MeetingEventRequest implements Serializable {

    /**
     * All seven fields start null and stay null until they are set, so a null getter result means
     * that operation was not supplied.
     */
    @io.swagger.v3.oas.annotations.media.Schema(description = "Payload for CREATE_MEETING event")
    private CreateMeetingPayload createMeeting;

    @io.swagger.v3.oas.annotations.media.Schema(description = "Payload for GET_MEETING event")
    private GetMeetingPayload getMeeting;

    @io.swagger.v3.oas.annotations.media.Schema(description = "Payload for GET_MEETING_LIST event")
    private GetMeetingListPayload getMeetingList;

    @io.swagger.v3.oas.annotations.media.Schema(description = "Payload for UPDATE_MEETING event")
    private UpdateMeetingPayload updateMeeting;

    @io.swagger.v3.oas.annotations.media.Schema(description = "Payload for SOFT_DELETE_MEETING event")
    private SoftDeleteMeetingPayload softDeleteMeeting;

    @io.swagger.v3.oas.annotations.media.Schema(description = "Payload for LINK_MEETING event")
    private LinkMeetingPayload linkMeeting;

    @io.swagger.v3.oas.annotations.media.Schema(description = "Payload for UNLINK_MEETING event")
    private UnlinkMeetingPayload unlinkMeeting;

    /**
     * The link and unlink accessors come before the others here, but accessor order has no effect
     * on behaviour; only the names matter for bean binding.
     */
    public LinkMeetingPayload getLinkMeeting() {
        return linkMeeting;
    }

    public void setLinkMeeting(LinkMeetingPayload linkMeeting) {
        this.linkMeeting = linkMeeting;
    }

    public UnlinkMeetingPayload getUnlinkMeeting() {
        return unlinkMeeting;
    }

    public void setUnlinkMeeting(UnlinkMeetingPayload unlinkMeeting) {
        this.unlinkMeeting = unlinkMeeting;
    }

    public CreateMeetingPayload getCreateMeeting() {
        return createMeeting;
    }

    public void setCreateMeeting(CreateMeetingPayload createMeeting) {
        this.createMeeting = createMeeting;
    }

    /**
     * Under JavaBeans rules this pair exposes the property getMeeting, and the list pair below
     * exposes getMeetingList, each keeping the get prefix.
     */
    public GetMeetingPayload getGetMeeting() {
        return getMeeting;
    }

    public void setGetMeeting(GetMeetingPayload getMeeting) {
        this.getMeeting = getMeeting;
    }

    public GetMeetingListPayload getGetMeetingList() {
        return getMeetingList;
    }

    public void setGetMeetingList(GetMeetingListPayload getMeetingList) {
        this.getMeetingList = getMeetingList;
    }

    public UpdateMeetingPayload getUpdateMeeting() {
        return updateMeeting;
    }

    public void setUpdateMeeting(UpdateMeetingPayload updateMeeting) {
        this.updateMeeting = updateMeeting;
    }

    public SoftDeleteMeetingPayload getSoftDeleteMeeting() {
        return softDeleteMeeting;
    }

    /**
     * A second call replaces the earlier payload outright.
     */
    public void setSoftDeleteMeeting(SoftDeleteMeetingPayload softDeleteMeeting) {
        this.softDeleteMeeting = softDeleteMeeting;
    }
}
