package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.CaptureSession;

/**
 * Capture sessions are looked up by meeting, transcription job or provider bot id.
 */
@Repository
public interface CaptureSessionRepository extends JpaRepository<CaptureSession, Long> {
    List<CaptureSession> findByMeetingIdOrderByAttemptDesc(Long meetingId);

    Optional<CaptureSession> findByTranscribeJobId(String transcribeJobId);

    List<CaptureSession> findByStatusInAndTranscribeJobIdIsNotNull(List<String> statuses);

    /**
     * Follows the meeting association and matches on its bot status; the meeting is fetched with
     * each session, since the scheduled poll reads it outside a transaction.
     */
    @EntityGraph(attributePaths = "meeting")
    List<CaptureSession> findByTranscribeJobIdIsNotNullAndMeeting_BotStatus(String botStatus);
    Optional<CaptureSession> findByProviderBotId(String providerBotId);
}
