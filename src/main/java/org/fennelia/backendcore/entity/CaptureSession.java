/*
 * JPA entity for one capture attempt of a FactMeeting, with provider ids, the transcribe job id,
 * audio location, error text and timing.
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
 * One capture attempt of a meeting (bot dispatch or file upload) and its transcribe job.
 */
@Entity
@Getter
@Setter
public class CaptureSession {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * A required, lazily loaded link to the meeting; the join column is declared non-null, so a
     * session cannot be stored without one.
     */
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "meeting_id", nullable = false)
    private FactMeeting meeting;
    private String provider;
    /**
     * Plain Integer with no default; numbering the attempts is left to the code that sets it.
     */
    private Integer attempt;
    private String status;
    private String providerBotId;
    private String transcribeJobId;
    @Column(columnDefinition = "TEXT")
    private String audioUri;
    @Column(columnDefinition = "TEXT")
    private String error;
    private Instant startedAt;
    private Instant endedAt;
    private Instant createdAt;
}
