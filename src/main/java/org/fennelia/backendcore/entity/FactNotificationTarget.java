package org.fennelia.backendcore.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import lombok.Getter;
import lombok.Setter;

/**
 * One audience of a notification: the whole tenant, a business, a role or a user (targetType and targetId).
 */
@Entity
@Getter
@Setter
public class FactNotificationTarget {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @Column(nullable = false)
    private Long notificationId;
    /**
     * targetType decides what targetId refers to. Both may be null, and no foreign key checks
     * targetId.
     */
    private String targetType;
    private Long targetId;
}
