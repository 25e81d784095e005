/*
 * Stores one read receipt as plain ids, with no mapped relation to the notification or user
 * entity, so loading either side takes a separate lookup by id.
 */
package org.fennelia.backendcore.entity;

import java.time.Instant;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import lombok.Getter;
import lombok.Setter;

/**
 * Marks that one user has read one notification, and when.
 */
@Entity
@Getter
@Setter
public class FactNotificationRead {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @Column(nullable = false)
    private Long notificationId;
    @Column(nullable = false)
    private Integer userId;
    /**
     * readAt is nullable and the entity does not fill it; whoever writes the row sets it.
     */
    private Instant readAt;
}
