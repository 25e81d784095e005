/*
 * Every 30 seconds after the previous run ends, finds capture sessions that carry a transcription
 * job id and whose meeting's bot status is PROCESSING, then asks the processing client for each
 * job's status and moves the meeting to COMPLETED or FAILED. A succeeded job has its segments
 * stored before the meeting is marked TRANSCRIBED. Failed or cancelled jobs fail the meeting at
 * once, while missing or still-running jobs fail only once the session is older than the timeout.
 * The meeting's bot status is the shared state: once it leaves PROCESSING, the session drops out
 * of the next poll's query.
 */
package org.fennelia.backendcore.service;

import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.fennelia.backendcore.client.ProcessingClient;
import org.fennelia.backendcore.entity.CaptureSession;
import org.fennelia.backendcore.entity.FactMeeting;
import org.fennelia.backendcore.entity.TranscriptSegment;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.repository.CaptureSessionRepository;
import org.fennelia.backendcore.repository.FactMeetingRepository;
import org.fennelia.backendcore.repository.TranscriptSegmentRepository;

import tools.jackson.databind.ObjectMapper;

/** Polls in-flight transcription jobs and persists finished segments idempotently. */
@Service
public class MeetingLifecycleService {

    private static final Logger log = LoggerFactory.getLogger(MeetingLifecycleService.class);
    /**
     * Measured from the session's creation time rather than from the job's start, so a session
     * created 21 minutes ago whose job still reports running is failed on the next poll.
     */
    private static final Duration TRANSCRIBE_TIMEOUT = Duration.ofMinutes(20);

    private final CaptureSessionRepository captureSessionRepository;
    private final FactMeetingRepository meetingRepository;
    private final TranscriptSegmentRepository transcriptSegmentRepository;
    private final ProcessingClient processingClient;
    private final ObjectMapper objectMapper;

    public MeetingLifecycleService(CaptureSessionRepository captureSessionRepository,
                                   FactMeetingRepository meetingRepository,
                                   TranscriptSegmentRepository transcriptSegmentRepository,
                                   ProcessingClient processingClient,
                                   ObjectMapper objectMapper) {
        this.captureSessionRepository = captureSessionRepository;
        this.meetingRepository = meetingRepository;
        this.transcriptSegmentRepository = transcriptSegmentRepository;
        this.processingClient = processingClient;
        this.objectMapper = objectMapper;
    }

    /**
     * fixedDelay counts from the end of the previous run, so a slow poll pushes the next one back
     * instead of overlapping it.
     */
    @Scheduled(fixedDelay = 30_000)
    public void pollTranscriptionJobs() {
        List<CaptureSession> pending = captureSessionRepository
                .findByTranscribeJobIdIsNotNullAndMeeting_BotStatus("PROCESSING");
        for (CaptureSession session : pending) {
            // Each session is reconciled on its own, so an exception from one job is logged and
            // the loop moves on; that meeting stays PROCESSING and is retried on the next poll.
            try {
                reconcileOne(session);
            } catch (Exception ex) {
                log.warn("Failed to reconcile capture session {} (meeting {}): {}",
                        session.getId(), session.getMeeting().getId(), ex.getMessage());
            }
        }
    }

    private void reconcileOne(CaptureSession session) {
        FactMeeting meeting = session.getMeeting();
        Integer tenantId = meeting.getTenant().getId();
        User actingUser = meeting.getOwnerUser();

        ProcessingClient.JobStatusResponse status =
                processingClient.getJob(tenantId, actingUser, session.getTranscribeJobId());
        // A null status means the processing client returned no record for the job; the meeting is
        // failed only once the session is past the timeout, not straight away.
        if (status == null) {
            timeoutIfStale(session, meeting, "abos-processing has no record of this transcription job "
                    + "(the service may have restarted)");
            return;
        }

        switch (status.status()) {
            case "succeeded" -> {
                // Segments are saved before the status changes, so if saving throws, the meeting
                // stays PROCESSING and the next poll writes only the missing seqs.
                persistSegments(session, meeting, status.result());
                meeting.setBotStatus("COMPLETED");
                meeting.setPipelineStep("TRANSCRIBED");
                meetingRepository.save(meeting);
                log.info("Transcription succeeded for meeting {} ({} segments)",
                        meeting.getId(), status.result() == null ? 0 : status.result().size());
            }
            // The job's error text is preferred; without it the reason reads, for example,
            // "Transcription job cancelled".
            case "failed", "cancelled" -> failMeeting(meeting,
                    status.error() != null ? status.error()
                            : "Transcription job " + status.status());
            // Any other status, such as a job still running, is left alone until the timeout
            // passes, and the failure reason then records the last status seen.
            default -> timeoutIfStale(session, meeting, "Transcription timed out after "
                    + TRANSCRIBE_TIMEOUT.toMinutes() + " minutes (last status: " + status.status() + ")");
        }
    }

    /** Idempotent: skips segments whose seq already exists for the meeting (re-poll safety). */
    private void persistSegments(CaptureSession session, FactMeeting meeting,
                                 List<ProcessingClient.TranscriptSegmentResult> results) {
        if (results == null || results.isEmpty()) return;
        // Existing segments for the meeting are matched by seq, so a partial earlier write is
        // topped up with only the missing segments.
        Set<Integer> existingSeqs = transcriptSegmentRepository.findByMeetingIdOrderBySeqAsc(meeting.getId())
                .stream().map(TranscriptSegment::getSeq).collect(Collectors.toSet());
        for (ProcessingClient.TranscriptSegmentResult r : results) {
            // With seqs 1 and 2 already stored and results 1, 2, 3, only seq 3 is saved.
            if (existingSeqs.contains(r.seq())) continue;
            TranscriptSegment seg = new TranscriptSegment();
            seg.setMeeting(meeting);
            seg.setSession(session);
            seg.setSeq(r.seq());
            seg.setSpeakerLabel(r.speakerLabel());
            seg.setContent(r.text());
            seg.setStartMs(r.startMs());
            seg.setEndMs(r.endMs());
            seg.setConfidence(r.confidence());
            // Word details are kept as a JSON string; a null list stays null.
            seg.setWords(r.words() == null ? null : objectMapper.writeValueAsString(r.words()));
            seg.setSource(r.source() != null ? r.source() : "batch");
            // A null isFinal from the client counts as final.
            seg.setIsFinal(r.isFinal() == null || r.isFinal());
            seg.setCreatedAt(Instant.now());
            transcriptSegmentRepository.save(seg);
        }
    }

    private void timeoutIfStale(CaptureSession session, FactMeeting meeting, String reason) {
        // Sessions without a creation time are never timed out and keep being polled until the job
        // reports success, failure or cancellation.
        if (session.getCreatedAt() == null) return;
        // The comparison is strict, so a session exactly 20 minutes old is not yet failed.
        if (Duration.between(session.getCreatedAt(), Instant.now()).compareTo(TRANSCRIBE_TIMEOUT) > 0) {
            failMeeting(meeting, reason);
        }
    }

    private void failMeeting(FactMeeting meeting, String reason) {
        // The pipeline step is left unchanged; only the status and reason are written.
        meeting.setBotStatus("FAILED");
        meeting.setFailureReason(reason);
        meetingRepository.save(meeting);
        log.warn("Meeting {} marked FAILED: {}", meeting.getId(), reason);
    }
}
