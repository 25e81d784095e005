package org.fennelia.backendcore.entity;

import java.time.Instant;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import lombok.Getter;
import lombok.Setter;

/**
 * One "who changed what" row, written for each successful mutating event call.
 */
@Entity
@Getter
@Setter
public class AuditLog {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * Plain ids rather than relations, so JPA maps no join or foreign key for them.
     */
    private Integer tenantId;
    private String module;
    private String action;
    private Integer userId;
    private String userEmail;
    /**
     * Not filled in by this class; whoever writes the row must set it.
     */
    private Instant createdAt;
}
