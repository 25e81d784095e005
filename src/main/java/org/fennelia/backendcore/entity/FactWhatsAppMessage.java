/*
 * Maps one message of a WhatsApp account: its direction, message and contact identifiers, text,
 * sending details, read and assignment state, and a link to any record by type and id. The tenant
 * is required, while the account and users are plain ids.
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
 * One inbound or outbound WhatsApp message of an account, with its conversation status, assignment and CRM link.
 */
@Entity
@Getter
@Setter
public class FactWhatsAppMessage {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "business_id")
    private Business business;
    private Long whatsappAccountId;
    /**
     * direction and status are free strings, with no values fixed here.
     */
    private String direction;
    private String waMessageId;
    private String contactWaId;
    private String contactName;
    @Column(columnDefinition = "TEXT")
    private String bodyText;
    private Instant sentAt;
    private Integer sentByUserId;
    /**
     * Starts false on new instances; rows loaded from the database keep their stored value.
     */
    private Boolean isRead = false;
    private Integer assignedUserId;
    private String status;
    /**
     * linkedEntityType and linkedEntityId name another record without a mapped relation, so
     * nothing checks that the record exists.
     */
    private String linkedEntityType;
    private Long linkedEntityId;
    @Column(columnDefinition = "TEXT")
    private String commandResult;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
