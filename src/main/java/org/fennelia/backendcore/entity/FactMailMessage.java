/*
 * Persists one mail message as a JPA entity keyed by a plain mail account id, holding headers,
 * text and HTML bodies, read and starred flags, a workflow status, an assigned user and a loose
 * link to a CRM record.
 */
package org.fennelia.backendcore.entity;

import java.time.Instant;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import lombok.Getter;
import lombok.Setter;

/**
 * One mail (received or sent) of a mail account, with its folder, thread status, assignment and CRM link.
 */
@Entity
@Getter
@Setter
public class FactMailMessage {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "business_id")
    private Business business;
    private Long mailAccountId;
    private String folder;
    /**
     * The provider message id, thread id and sender address each get 1000 characters instead of
     * the default length.
     */
    @Column(length = 1000)
    private String providerMessageId;
    @Column(length = 1000)
    private String threadId;
    @Column(length = 1000)
    private String fromAddress;
    /**
     * Each recipient list is stored as a single text value, not as separate rows.
     */
    @Column(columnDefinition = "TEXT")
    private String toAddresses;
    @Column(columnDefinition = "TEXT")
    private String ccAddresses;
    @Column(columnDefinition = "TEXT")
    private String subject;
    /**
     * LONGTEXT is a vendor-specific type, so generated DDL works only on databases that accept it.
     */
    @Column(columnDefinition = "LONGTEXT")
    private String bodyText;
    @Column(columnDefinition = "LONGTEXT")
    private String bodyHtml;
    private Instant sentAt;
    /**
     * Sender and assignee are plain user ids, not entity references, so loading a message does not
     * load those users.
     */
    private Integer sentByUserId;
    private Boolean isRead = false;
    private Boolean isStarred = false;
    private String status;
    private Integer assignedUserId;
    /**
     * linkedEntityType and linkedEntityId point at a CRM record by type and id, with no foreign
     * key.
     */
    private String linkedEntityType;
    private Long linkedEntityId;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
