/*
 * Persists a meeting as a JPA entity that is serialized to JSON directly. It combines scheduling
 * fields, recording and transcription pipeline state, imported transcript data and a loose link to
 * another record. The tenant is hidden from JSON, and each lazy reference is trimmed of its proxy
 * internals.
 */
package org.fennelia.backendcore.entity;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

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
 * A meeting of a tenant, with its recording/transcription pipeline state and Fireflies import data.
 */
@Entity
@Getter
@Setter
public class FactMeeting {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @JsonIgnore
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    /**
     * Only the tenant and proxy internals are dropped, so the business's other associations still
     * serialize.
     */
    @JsonIgnoreProperties({"hibernateLazyInitializer", "handler", "tenant"})
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "business_id")
    private Business business;
    @JsonIgnoreProperties({"hibernateLazyInitializer", "handler", "tenant", "role"})
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "organizer_id")
    private User organizer;
    /**
     * Organizer and owner are separate user references and can point at different users.
     */
    @JsonIgnoreProperties({"hibernateLazyInitializer", "handler", "tenant", "role"})
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "owner_user_id")
    private User ownerUser;
    private String title;
    @Column(columnDefinition = "TEXT")
    private String description;
    private String type;
    private LocalDate meetingDate;
    private LocalTime startTime;
    /**
     * Start and end are times of day on meetingDate, whereas actualEndAt is an instant.
     */
    private LocalTime endTime;
    private String location;
    @Column(columnDefinition = "TEXT")
    private String link;
    @Column(columnDefinition = "TEXT")
    private String attendees;
    @Column(columnDefinition = "TEXT")
    private String notes;
    private String status;
    private String platform;
    /**
     * botStatus, pipelineStep and failureReason are free strings, and this class enforces no order
     * of transitions between them.
     */
    private String botStatus;
    private String pipelineStep;
    @Column(columnDefinition = "TEXT")
    private String recordingUri;
    private Instant actualEndAt;
    @Column(columnDefinition = "TEXT")
    private String failureReason;
    /**
     * The imported transcript's id, link, summary and action items are stored as plain strings,
     * not parsed structures.
     */
    private String firefliesTranscriptId;
    @Column(columnDefinition = "TEXT")
    private String firefliesTranscriptUrl;
    @Column(columnDefinition = "TEXT")
    private String firefliesSummary;
    @Column(columnDefinition = "TEXT")
    private String firefliesActionItems;
    private Instant firefliesSyncedAt;
    /**
     * A loose pointer by type and id, with no foreign key to the linked record.
     */
    private String linkedEntityType;
    private Long linkedEntityId;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
