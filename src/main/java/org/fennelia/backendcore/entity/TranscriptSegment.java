/*
 * Maps one transcript segment of a meeting: order number, speaker label, text, a time span in
 * milliseconds, confidence, word data, source and a final flag.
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
 * One transcribed speech segment of a meeting, in sequence order.
 */
@Entity
@Getter
@Setter
public class TranscriptSegment {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "meeting_id", nullable = false)
    private FactMeeting meeting;
    /**
     * An optional link to a capture session; the column is nullable.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "session_id")
    private CaptureSession session;
    /**
     * seq orders segments within a meeting, but nothing in this mapping makes it unique.
     */
    private Integer seq;
    private String speakerLabel;
    @Column(columnDefinition = "TEXT")
    private String content;
    /**
     * An Integer holds up to 2,147,483,647 ms, about 596 hours, for start and end offsets.
     */
    private Integer startMs;
    private Integer endMs;
    private Double confidence;
    /**
     * LONGTEXT is a MySQL/MariaDB type holding up to 4 GiB, far more than the 64 KiB of TEXT.
     */
    @Column(columnDefinition = "LONGTEXT")
    private String words;
    private String source;
    private Boolean isFinal;
    private Instant createdAt;
}
