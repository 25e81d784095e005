/*
 * Request body for mail message webhooks, with ten nullable payload slots: get and list messages,
 * soft delete, send, assign, status update, link and unlink, mark read and toggle starred. Its
 * one-line accessors work as plain bean getters and setters, each touching only its own field, so
 * the class does not limit a body to a single filled slot. Any number can be set, and the reader
 * picks the one that matches the event. Because it is Serializable, an instance serializes
 * together with whichever payloads are set.
 */
package org.fennelia.backendcore.dto.communication;

import java.io.Serializable;

import org.fennelia.backendcore.dto.communication.payload.AssignMailMessagePayload;
import org.fennelia.backendcore.dto.communication.payload.GetMailMessageListPayload;
import org.fennelia.backendcore.dto.communication.payload.GetMailMessagePayload;
import org.fennelia.backendcore.dto.communication.payload.LinkMailMessagePayload;
import org.fennelia.backendcore.dto.communication.payload.MarkMailMessageReadPayload;
import org.fennelia.backendcore.dto.communication.payload.SendMailPayload;
import org.fennelia.backendcore.dto.communication.payload.SoftDeleteMailMessagePayload;
import org.fennelia.backendcore.dto.communication.payload.ToggleMailMessageStarredPayload;
import org.fennelia.backendcore.dto.communication.payload.UnlinkMailMessagePayload;
import org.fennelia.backendcore.dto.communication.payload.UpdateMailMessageStatusPayload;

@io.swagger.v3.oas.annotations.media.Schema(description = "Mail message webhook body. Send exactly one nested object matching the X-Event header.")
public class MailMessageEventRequest implements Serializable {

    /**
     * Each field starts null and changes only through its setter, so a null getter result means
     * that operation was not supplied.
     */
    private GetMailMessagePayload getMailMessage;
    private GetMailMessageListPayload getMailMessageList;
    private SoftDeleteMailMessagePayload softDeleteMailMessage;
    /**
     * Sending mail shares this body with the operations on existing messages, so one request type
     * covers both outgoing mail and changes to stored messages.
     */
    private SendMailPayload sendMail;
    private AssignMailMessagePayload assignMailMessage;
    private UpdateMailMessageStatusPayload updateMailMessageStatus;
    private LinkMailMessagePayload linkMailMessage;
    private UnlinkMailMessagePayload unlinkMailMessage;
    private MarkMailMessageReadPayload markMailMessageRead;
    private ToggleMailMessageStarredPayload toggleMailMessageStarred;

    /**
     * JavaBeans naming turns getGetMailMessage and getGetMailMessageList into the properties
     * getMailMessage and getMailMessageList, which keep the get prefix.
     */
    public GetMailMessagePayload getGetMailMessage() { return getMailMessage; }
    public void setGetMailMessage(GetMailMessagePayload getMailMessage) { this.getMailMessage = getMailMessage; }

    public GetMailMessageListPayload getGetMailMessageList() { return getMailMessageList; }
    public void setGetMailMessageList(GetMailMessageListPayload getMailMessageList) { this.getMailMessageList = getMailMessageList; }

    public SoftDeleteMailMessagePayload getSoftDeleteMailMessage() { return softDeleteMailMessage; }
    public void setSoftDeleteMailMessage(SoftDeleteMailMessagePayload softDeleteMailMessage) { this.softDeleteMailMessage = softDeleteMailMessage; }

    public SendMailPayload getSendMail() { return sendMail; }
    public void setSendMail(SendMailPayload sendMail) { this.sendMail = sendMail; }

    public AssignMailMessagePayload getAssignMailMessage() { return assignMailMessage; }
    public void setAssignMailMessage(AssignMailMessagePayload assignMailMessage) { this.assignMailMessage = assignMailMessage; }

    public UpdateMailMessageStatusPayload getUpdateMailMessageStatus() { return updateMailMessageStatus; }
    public void setUpdateMailMessageStatus(UpdateMailMessageStatusPayload updateMailMessageStatus) { this.updateMailMessageStatus = updateMailMessageStatus; }

    public LinkMailMessagePayload getLinkMailMessage() { return linkMailMessage; }
    public void setLinkMailMessage(LinkMailMessagePayload linkMailMessage) { this.linkMailMessage = linkMailMessage; }

    public UnlinkMailMessagePayload getUnlinkMailMessage() { return unlinkMailMessage; }
    public void setUnlinkMailMessage(UnlinkMailMessagePayload unlinkMailMessage) { this.unlinkMailMessage = unlinkMailMessage; }

    public MarkMailMessageReadPayload getMarkMailMessageRead() { return markMailMessageRead; }
    public void setMarkMailMessageRead(MarkMailMessageReadPayload markMailMessageRead) { this.markMailMessageRead = markMailMessageRead; }

    /**
     * Calling a setter twice keeps only the last payload, and nothing is merged.
     */
    public ToggleMailMessageStarredPayload getToggleMailMessageStarred() { return toggleMailMessageStarred; }
    public void setToggleMailMessageStarred(ToggleMailMessageStarredPayload toggleMailMessageStarred) { this.toggleMailMessageStarred = toggleMailMessageStarred; }
}
