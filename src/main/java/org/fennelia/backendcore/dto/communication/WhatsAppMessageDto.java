/*
 * Flat transfer record for one WhatsApp message. It carries identifiers, contact details, text,
 * timing, read and assignment state, a status, a command result and an optional link to another
 * entity. Every field is a nullable reference type with a plain getter and setter, so unset values
 * travel as null rather than as defaults.
 */
package org.fennelia.backendcore.dto.communication;

import java.io.Serializable;
import java.time.Instant;

/**
 * Every field type here (String, Long, Integer, Boolean, Instant) is itself serializable, so any
 * instance can be written with Java serialization.
 */
public class WhatsAppMessageDto implements Serializable {
    private Long whatsappMessageId;
    private Long whatsappAccountId;
    private String direction;
    private String contactWaId;
    private String contactName;
    private String bodyText;
    private Instant sentAt;
    /**
     * User ids are Integer while message and account ids are Long, so moving a value between them
     * needs an explicit conversion.
     */
    private Integer sentByUserId;
    private String sentByLabel;
    /**
     * A boxed Boolean has three states: true, false and null. Unboxing a null value in a plain
     * condition throws NullPointerException.
     */
    private Boolean isRead;
    private Integer assignedUserId;
    private String assignedLabel;
    private String status;
    /**
     * The type and id are set independently, so one can be filled while the other is null.
     */
    private String linkedEntityType;
    private Long linkedEntityId;
    private String commandResult;
    private Instant createdAt;

    public Long getWhatsappMessageId() { return whatsappMessageId; }
    public void setWhatsappMessageId(Long v) { this.whatsappMessageId = v; }
    public Long getWhatsappAccountId() { return whatsappAccountId; }
    public void setWhatsappAccountId(Long v) { this.whatsappAccountId = v; }
    public String getDirection() { return direction; }
    public void setDirection(String v) { this.direction = v; }
    public String getContactWaId() { return contactWaId; }
    public void setContactWaId(String v) { this.contactWaId = v; }
    public String getContactName() { return contactName; }
    public void setContactName(String v) { this.contactName = v; }
    public String getBodyText() { return bodyText; }
    public void setBodyText(String v) { this.bodyText = v; }
    public Instant getSentAt() { return sentAt; }
    public void setSentAt(Instant v) { this.sentAt = v; }
    public Integer getSentByUserId() { return sentByUserId; }
    public void setSentByUserId(Integer v) { this.sentByUserId = v; }
    public String getSentByLabel() { return sentByLabel; }
    public void setSentByLabel(String v) { this.sentByLabel = v; }
    /**
     * Because the getter is named getIsRead, JavaBeans rules expose the property as isRead.
     */
    public Boolean getIsRead() { return isRead; }
    public void setIsRead(Boolean v) { this.isRead = v; }
    public Integer getAssignedUserId() { return assignedUserId; }
    public void setAssignedUserId(Integer v) { this.assignedUserId = v; }
    public String getAssignedLabel() { return assignedLabel; }
    public void setAssignedLabel(String v) { this.assignedLabel = v; }
    public String getStatus() { return status; }
    public void setStatus(String v) { this.status = v; }
    public String getLinkedEntityType() { return linkedEntityType; }
    public void setLinkedEntityType(String v) { this.linkedEntityType = v; }
    public Long getLinkedEntityId() { return linkedEntityId; }
    public void setLinkedEntityId(Long v) { this.linkedEntityId = v; }
    public String getCommandResult() { return commandResult; }
    public void setCommandResult(String v) { this.commandResult = v; }
    public Instant getCreatedAt() { return createdAt; }
    public void setCreatedAt(Instant v) { this.createdAt = v; }
}
