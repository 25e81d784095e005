/*
 * Bean for one stored mail with its account, folder, thread, parties, bodies, user links and state
 * flags. Each getter returns the field as held, lists included, and each setter replaces it, so
 * the bean keeps no rule between fields.
 */
package org.fennelia.backendcore.dto.communication;

import java.io.Serializable;
import java.time.Instant;
import java.util.List;

/**
 * Mutable bean for a single mail. Addresses are lists, split from the stored ", "-joined text.
 */
public class MailMessageDto implements Serializable {
    /**
     * Both ids are Long, matching the mailAccountId type of MailAccountDto.
     */
    private Long mailMessageId;
    private Long mailAccountId;
    private String folder;
    private String threadId;
    /**
     * Only the recipient fields are lists; the sender stays one String.
     */
    private String fromAddress;
    /**
     * The getters return the same List objects the setters got, so editing a returned list edits
     * the DTO.
     */
    private List<String> toAddresses;
    private List<String> ccAddresses;
    private String subject;
    /**
     * Text and HTML bodies are separate fields and may both be set, one set, or both null.
     */
    private String bodyText;
    private String bodyHtml;
    private Instant sentAt;
    /**
     * Each user id has a label field beside it; the two are set by separate setters and nothing
     * keeps them in step.
     */
    private Integer sentByUserId;
    private String sentByLabel;
    /**
     * With boxed Boolean, Jackson reads the getter getIsRead as the property isRead, keeping the
     * is in the JSON name.
     */
    private Boolean isRead;
    private Boolean isStarred;
    private Integer assignedUserId;
    private String assignedLabel;
    private String status;
    /**
     * linkedEntityType and linkedEntityId form a pair naming one record of any kind; either alone
     * does not identify it.
     */
    private String linkedEntityType;
    private Long linkedEntityId;
    private Instant createdAt;

    public Long getMailMessageId() { return mailMessageId; }
    public void setMailMessageId(Long v) { this.mailMessageId = v; }
    public Long getMailAccountId() { return mailAccountId; }
    public void setMailAccountId(Long v) { this.mailAccountId = v; }
    public String getFolder() { return folder; }
    public void setFolder(String v) { this.folder = v; }
    public String getThreadId() { return threadId; }
    public void setThreadId(String v) { this.threadId = v; }
    public String getFromAddress() { return fromAddress; }
    public void setFromAddress(String v) { this.fromAddress = v; }
    public List<String> getToAddresses() { return toAddresses; }
    public void setToAddresses(List<String> v) { this.toAddresses = v; }
    public List<String> getCcAddresses() { return ccAddresses; }
    public void setCcAddresses(List<String> v) { this.ccAddresses = v; }
    public String getSubject() { return subject; }
    public void setSubject(String v) { this.subject = v; }
    public String getBodyText() { return bodyText; }
    public void setBodyText(String v) { this.bodyText = v; }
    public String getBodyHtml() { return bodyHtml; }
    public void setBodyHtml(String v) { this.bodyHtml = v; }
    public Instant getSentAt() { return sentAt; }
    public void setSentAt(Instant v) { this.sentAt = v; }
    public Integer getSentByUserId() { return sentByUserId; }
    public void setSentByUserId(Integer v) { this.sentByUserId = v; }
    public String getSentByLabel() { return sentByLabel; }
    public void setSentByLabel(String v) { this.sentByLabel = v; }
    public Boolean getIsRead() { return isRead; }
    public void setIsRead(Boolean v) { this.isRead = v; }
    public Boolean getIsStarred() { return isStarred; }
    public void setIsStarred(Boolean v) { this.isStarred = v; }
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
    public Instant getCreatedAt() { return createdAt; }
    public void setCreatedAt(Instant v) { this.createdAt = v; }
}
