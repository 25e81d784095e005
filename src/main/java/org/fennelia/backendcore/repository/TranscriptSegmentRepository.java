package org.fennelia.backendcore.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.TranscriptSegment;

/**
 * Transcript segments are read per meeting in seq order to rebuild the transcript.
 */
@Repository
public interface TranscriptSegmentRepository extends JpaRepository<TranscriptSegment, Long> {

   /**
    * Returns all transcript segments for a meeting ordered by sequence ascending.
    */
   List<TranscriptSegment> findByMeetingIdOrderBySeqAsc(Long meetingId);
}
