/*
 * Maps one delivery record: tenant, subscription, event type, the JSON payload sent, response
 * status, success flag, error text and creation time, with no update fields.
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
 * One attempt to deliver an event to a webhook subscription, with the answer received.
 */
@Entity
@Getter
@Setter
public class WebhookDelivery {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "subscription_id", nullable = false)
    private WebhookSubscription subscription;
    private String eventType;
    /**
     * TEXT columns keep the payload and error text from being cut to a varchar length.
     */
    @Column(columnDefinition = "TEXT")
    private String payloadJson;
    private Integer responseStatus;
    /**
     * A boxed Boolean with no default, so it stays null until set.
     */
    private Boolean success;
    @Column(columnDefinition = "TEXT")
    private String errorMessage;
    private Instant createdAt;
}
