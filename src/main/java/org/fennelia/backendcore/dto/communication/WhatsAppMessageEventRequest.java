/*
 * Request body for message-related webhook events, built like the account wrapper. It holds eight
 * nullable payload slots, one per event kind, each with a plain getter and setter. The sender
 * fills one slot, and the handler takes the payload that fits the event it was told about.
 */
package org.fennelia.backendcore.dto.communication;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.communication.payload.AssignWhatsAppMessagePayload;
import org.fennelia.backendcore.dto.communication.payload.GetWhatsAppMessageListPayload;
import org.fennelia.backendcore.dto.communication.payload.GetWhatsAppMessagePayload;
import org.fennelia.backendcore.dto.communication.payload.LinkWhatsAppMessagePayload;
import org.fennelia.backendcore.dto.communication.payload.SendWhatsAppMessagePayload;
import org.fennelia.backendcore.dto.communication.payload.SoftDeleteWhatsAppMessagePayload;
import org.fennelia.backendcore.dto.communication.payload.UnlinkWhatsAppMessagePayload;
import org.fennelia.backendcore.dto.communication.payload.UpdateWhatsAppMessageStatusPayload;

/**
 * This annotation only documents the contract in the generated API description. Swagger's Schema
 * annotation does not validate bodies at runtime.
 */
@Schema(description = "WhatsApp message webhook body. Send exactly one nested object matching the X-Event header.")
public class WhatsAppMessageEventRequest implements Serializable {
    /**
     * Slots default to null, so a handler can tell which payload arrived by finding the non-null
     * slot.
     */
    private GetWhatsAppMessagePayload getWhatsAppMessage;
    private GetWhatsAppMessageListPayload getWhatsAppMessageList;
    private SoftDeleteWhatsAppMessagePayload softDeleteWhatsAppMessage;
    /**
     * Java serialization of a filled instance also writes the referenced payload, so every payload
     * type stored here must itself be Serializable.
     */
    private SendWhatsAppMessagePayload sendWhatsAppMessage;
    private AssignWhatsAppMessagePayload assignWhatsAppMessage;
    private UpdateWhatsAppMessageStatusPayload updateWhatsAppMessageStatus;
    private LinkWhatsAppMessagePayload linkWhatsAppMessage;
    private UnlinkWhatsAppMessagePayload unlinkWhatsAppMessage;

    /**
     * Accessor names set the property names. For example, getGetWhatsAppMessage yields the
     * property getWhatsAppMessage, the same as the field.
     */
    public GetWhatsAppMessagePayload getGetWhatsAppMessage() { return getWhatsAppMessage; }
    /**
     * Each setter overwrites only its own slot and accepts null, which clears that slot.
     */
    public void setGetWhatsAppMessage(GetWhatsAppMessagePayload v) { this.getWhatsAppMessage = v; }
    public GetWhatsAppMessageListPayload getGetWhatsAppMessageList() { return getWhatsAppMessageList; }
    public void setGetWhatsAppMessageList(GetWhatsAppMessageListPayload v) { this.getWhatsAppMessageList = v; }
    public SoftDeleteWhatsAppMessagePayload getSoftDeleteWhatsAppMessage() { return softDeleteWhatsAppMessage; }
    public void setSoftDeleteWhatsAppMessage(SoftDeleteWhatsAppMessagePayload v) { this.softDeleteWhatsAppMessage = v; }
    public SendWhatsAppMessagePayload getSendWhatsAppMessage() { return sendWhatsAppMessage; }
    public void setSendWhatsAppMessage(SendWhatsAppMessagePayload v) { this.sendWhatsAppMessage = v; }
    public AssignWhatsAppMessagePayload getAssignWhatsAppMessage() { return assignWhatsAppMessage; }
    public void setAssignWhatsAppMessage(AssignWhatsAppMessagePayload v) { this.assignWhatsAppMessage = v; }
    public UpdateWhatsAppMessageStatusPayload getUpdateWhatsAppMessageStatus() { return updateWhatsAppMessageStatus; }
    public void setUpdateWhatsAppMessageStatus(UpdateWhatsAppMessageStatusPayload v) { this.updateWhatsAppMessageStatus = v; }
    public LinkWhatsAppMessagePayload getLinkWhatsAppMessage() { return linkWhatsAppMessage; }
    public void setLinkWhatsAppMessage(LinkWhatsAppMessagePayload v) { this.linkWhatsAppMessage = v; }
    public UnlinkWhatsAppMessagePayload getUnlinkWhatsAppMessage() { return unlinkWhatsAppMessage; }
    public void setUnlinkWhatsAppMessage(UnlinkWhatsAppMessagePayload v) { this.unlinkWhatsAppMessage = v; }
}
