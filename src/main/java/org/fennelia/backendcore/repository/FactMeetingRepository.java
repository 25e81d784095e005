/*
 * Reads meeting rows for one tenant, skipping soft-deleted rows: by id, by the
 * FirefliesTranscriptId value, by calendar date, as pages, or by the record they are linked to.
 */
package org.fennelia.backendcore.repository;

import java.time.LocalDate;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactMeeting;

@Repository
public interface FactMeetingRepository extends JpaRepository<FactMeeting, Long> {

    Optional<FactMeeting> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    /**
     * Returns an Optional, so at most one active row per tenant may hold a given transcript id;
     * Spring Data raises an exception if two rows match.
     */
    Optional<FactMeeting> findByTenantIdAndFirefliesTranscriptIdAndIsDeletedFalse(Integer tenantId, String firefliesTranscriptId);

    /**
     * Matches the LocalDate exactly and returns all active meetings on that day.
     */
    List<FactMeeting> findByTenantIdAndMeetingDateAndIsDeletedFalse(Integer tenantId, LocalDate meetingDate);

    Page<FactMeeting> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);

    Page<FactMeeting> findByTenantIdAndStatusAndIsDeletedFalse(Integer tenantId, String status, Pageable pageable);

    /**
     * Meetings linked to one record, for its activity feed.
     */
    List<FactMeeting> findByTenantIdAndLinkedEntityTypeAndLinkedEntityIdAndIsDeletedFalse(Integer tenantId, String linkedEntityType, Long linkedEntityId);
}
