/*
 * Spring Data JPA repository for MeetingParticipant entities, with queries derived from method
 * names that list or delete one meeting's participants.
 */
package org.fennelia.backendcore.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.MeetingParticipant;

@Repository
public interface MeetingParticipantRepository extends JpaRepository<MeetingParticipant, Long> {
    List<MeetingParticipant> findByMeetingId(Long meetingId);

    void deleteByMeetingId(Long meetingId);
}
