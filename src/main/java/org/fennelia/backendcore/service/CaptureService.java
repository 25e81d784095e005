/*
 * Drives each meeting's capture through CaptureSession rows, one per attempt, and mirrors progress
 * in the meeting's botStatus: JOINING on dispatch, LIVE on a RECORDING callback, PROCESSING once a
 * recording is stored, FAILED on bot failure. Bot downloads and direct uploads both write the file
 * under uploadRoot/tenantId/meetingId, mark the session DONE, set pipeline step CAPTURED and
 * submit a transcribe job with request id meetingId:transcribe:attempt. Bot callbacks find their
 * session by providerBotId, so dispatchBot must save the session before any callback for that bot
 * takes effect. Callbacks for unknown bot ids do nothing.
 */
package org.fennelia.backendcore.service;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.List;
import java.util.UUID;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;
import org.fennelia.backendcore.client.ProcessingClient;
import org.fennelia.backendcore.client.capture.BotCaptureProvider;
import org.fennelia.backendcore.client.capture.BotCaptureProviderRegistry;
import org.fennelia.backendcore.config.AbosCaptureProperties;
import org.fennelia.backendcore.dto.capture.CaptureSessionDto;
import org.fennelia.backendcore.entity.CaptureSession;
import org.fennelia.backendcore.entity.FactMeeting;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.repository.CaptureSessionRepository;
import org.fennelia.backendcore.repository.FactMeetingRepository;
import org.fennelia.backendcore.repository.UserRepository;
import org.fennelia.backendcore.util.TenantContext;

/**
 * Meeting capture: bot dispatch, bot status callbacks, recording acquisition
 * (from the bot provider or a direct file upload) and submission of the
 * transcribe job to the processing service.
 */
@Service
@Transactional
public class CaptureService {

    private final FactMeetingRepository meetingRepository;
    private final CaptureSessionRepository captureSessionRepository;
    private final UserRepository userRepository;
    private final AbosCaptureProperties captureProperties;
    private final ProcessingClient processingClient;
    private final BotCaptureProviderRegistry providerRegistry;
    /**
     * Supplies the per-tenant provider key and API key used for dispatch and for downloading
     * recordings.
     */
    private final TenantMeetingBotSettingsService botSettingsService;

    public CaptureService(
            FactMeetingRepository meetingRepository,
            CaptureSessionRepository captureSessionRepository,
            UserRepository userRepository,
            AbosCaptureProperties captureProperties,
            ProcessingClient processingClient,
            BotCaptureProviderRegistry providerRegistry,
            TenantMeetingBotSettingsService botSettingsService) {
        this.meetingRepository = meetingRepository;
        this.captureSessionRepository = captureSessionRepository;
        this.userRepository = userRepository;
        this.captureProperties = captureProperties;
        this.processingClient = processingClient;
        this.providerRegistry = providerRegistry;
        this.botSettingsService = botSettingsService;
    }

    /** Dispatches the meeting bot via the tenant's configured capture provider
     *  and records a new JOINING capture session. */
    public CaptureSessionDto dispatchBot(Long meetingId) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // Looking the meeting up with the context tenant id means a meeting of another tenant
        // fails as not found before any provider call.
        FactMeeting meeting = meetingRepository
                .findByIdAndTenantIdAndIsDeletedFalse(meetingId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Meeting not found with ID: " + meetingId));

        String providerKey = botSettingsService.resolveProvider(tenantId);
        String apiKey = botSettingsService.resolveApiKey(tenantId);
        // The registry turns the tenant's provider key into the implementation. The same key is
        // stored on the session, so the provider used is recorded per attempt.
        BotCaptureProvider provider = providerRegistry.resolve(providerKey);

        // The provider is called before anything is saved. If dispatch throws, no session is
        // written and the meeting's status is unchanged.
        BotCaptureProvider.DispatchResult result = provider.dispatch(meeting, apiKey);

        // The attempt number counts every earlier session for the meeting, whatever its status or
        // provider, plus one. With two earlier sessions this one is attempt 3, which later feeds
        // the transcribe request id.
        int attempt = captureSessionRepository.findByMeetingIdOrderByAttemptDesc(meetingId).size() + 1;
        Instant now = Instant.now();
        CaptureSession session = new CaptureSession();
        session.setMeeting(meeting);
        session.setProvider(providerKey);
        session.setAttempt(attempt);
        session.setStatus("JOINING");
        // Storing the provider's bot id is what lets the status, recording and failure callbacks
        // find this session.
        session.setProviderBotId(result.providerBotId());
        session.setStartedAt(now);
        session.setCreatedAt(now);
        captureSessionRepository.save(session);

        meeting.setBotStatus("JOINING");
        meetingRepository.save(meeting);

        return toDto(session);
    }

    /** Bot status callback — stores the status on the capture session;
     *  {@code RECORDING} sets the meeting's bot status to {@code LIVE}. */
    public void handleBotStatusUpdate(String providerBotId, String status) {
        // The status string is stored as given. Only RECORDING changes the meeting, to LIVE; any
        // other value updates the session alone.
        captureSessionRepository.findByProviderBotId(providerBotId).ifPresent(session -> {
            session.setStatus(status);
            captureSessionRepository.save(session);
            if ("RECORDING".equals(status)) {
                FactMeeting meeting = session.getMeeting();
                meeting.setBotStatus("LIVE");
                meetingRepository.save(meeting);
            }
        });
    }

    /** Downloads the recording from the bot provider, stores it under the
     *  upload root and submits a transcribe job to the processing service. */
    public void handleRecordingReady(String providerKey, String providerBotId) {
        CaptureSession session = captureSessionRepository.findByProviderBotId(providerBotId).orElse(null);
        // A recording callback for an unknown bot id returns quietly instead of failing, like the
        // other callbacks.
        if (session == null) {
            return;
        }
        FactMeeting meeting = session.getMeeting();
        // The tenant is taken from the meeting rather than TenantContext, so the API key and
        // storage path match the meeting's tenant.
        Integer tenantId = meeting.getTenant().getId();
        String apiKey = botSettingsService.resolveApiKey(tenantId);
        // The provider comes from the caller's key, not from the key stored on the session at
        // dispatch.
        BotCaptureProvider provider = providerRegistry.resolve(providerKey);

        // The whole recording is held in memory as a byte array before it is written to disk.
        byte[] audioBytes = provider.downloadRecording(providerBotId, apiKey);
        String audioUri;
        try {
            // For example, upload root "/data", tenant 7 and meeting 42 give
            // /data/7/42/<random-uuid>.mp4, so each attempt gets its own file.
            Path targetDir = Path.of(
                    captureProperties.getUploadRoot(),
                    String.valueOf(tenantId),
                    String.valueOf(meeting.getId()));
            Files.createDirectories(targetDir);
            Path targetPath = targetDir.resolve(UUID.randomUUID() + ".mp4");
            Files.write(targetPath, audioBytes);
            audioUri = targetPath.toAbsolutePath().toUri().toString();
        } catch (IOException e) {
            throw new IllegalStateException("Failed to store downloaded recording", e);
        }

        // Session and meeting fields are changed before the job is submitted but saved only after
        // it is accepted. A failed submission rolls them back.
        Instant now = Instant.now();
        session.setStatus("DONE");
        session.setEndedAt(now);
        session.setAudioUri(audioUri);
        meeting.setBotStatus("PROCESSING");
        meeting.setPipelineStep("CAPTURED");
        meeting.setRecordingUri(audioUri);
        meeting.setActualEndAt(now);

        // The bot path acts as the meeting's owner user, while the upload path acts as the current
        // user.
        User actingUser = meeting.getOwnerUser();
        // For meeting 42 on attempt 3 this is "42:transcribe:3", so the same meeting and attempt
        // always produce the same request id.
        String requestId = meeting.getId() + ":transcribe:" + session.getAttempt();
        ProcessingClient.TranscribeJobAccepted job = processingClient.submitTranscribeJob(
                tenantId,
                actingUser,
                new ProcessingClient.TranscribeRequest(
                        requestId,
                        String.valueOf(meeting.getId()),
                        audioUri,
                        "en",
                        true,
                        null));

        session.setTranscribeJobId(job.jobId());
        captureSessionRepository.save(session);
        meetingRepository.save(meeting);
    }

    /** Bot failure callback — marks the capture session and the meeting's
     *  bot status FAILED and records the reason. */
    public void handleBotFailed(String providerBotId, String reason) {
        captureSessionRepository.findByProviderBotId(providerBotId).ifPresent(session -> {
            session.setStatus("FAILED");
            session.setError(reason);
            captureSessionRepository.save(session);

            FactMeeting meeting = session.getMeeting();
            meeting.setBotStatus("FAILED");
            meeting.setFailureReason(reason);
            meetingRepository.save(meeting);
        });
    }

    /** Direct file upload: validates and stores the multipart file, records
     *  a completed capture session and submits the same transcribe job the
     *  bot path uses. */
    public CaptureSessionDto uploadRecording(Long meetingId, MultipartFile file) {
        Integer tenantId = TenantContext.getCurrentTenant();
        FactMeeting meeting = meetingRepository
                .findByIdAndTenantIdAndIsDeletedFalse(meetingId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Meeting not found with ID: " + meetingId));

        // A missing file or a zero-byte file is rejected before the size and type checks.
        if (file == null || file.isEmpty()) {
            throw new IllegalArgumentException("Recording file is required");
        }
        // The limit is shown in whole megabytes by integer division, so a limit of 104857600 bytes
        // reads "100MB", and 1572864 bytes reads "1MB".
        if (file.getSize() > captureProperties.getMaxFileSizeBytes()) {
            throw new IllegalArgumentException(
                    "File exceeds the maximum allowed size of "
                            + (captureProperties.getMaxFileSizeBytes() / (1024 * 1024)) + "MB");
        }
        String contentType = file.getContentType();
        // The declared content type must equal one of the allowed types, ignoring case. A request
        // with no content type is rejected.
        if (contentType == null
                || captureProperties.getAllowedMimeTypes().stream()
                        .noneMatch(contentType::equalsIgnoreCase)) {
            throw new IllegalArgumentException(
                    "Unsupported file type: '" + contentType + "'. Allowed: "
                            + String.join(", ", captureProperties.getAllowedMimeTypes()));
        }

        int attempt = captureSessionRepository.findByMeetingIdOrderByAttemptDesc(meetingId).size() + 1;
        // The stored name is a random UUID plus a checked extension, so the client's file name
        // never decides the path.
        String extension = extractSafeExtension(file.getOriginalFilename());
        String storedFilename = UUID.randomUUID() + extension;

        String audioUri;
        try {
            Path targetDir = Path.of(
                    captureProperties.getUploadRoot(),
                    String.valueOf(tenantId),
                    String.valueOf(meetingId));
            Files.createDirectories(targetDir);
            Path targetPath = targetDir.resolve(storedFilename);
            file.transferTo(targetPath);
            audioUri = targetPath.toAbsolutePath().toUri().toString();
        } catch (IOException e) {
            throw new IllegalStateException("Failed to store uploaded recording", e);
        }

        Instant now = Instant.now();
        CaptureSession session = new CaptureSession();
        session.setMeeting(meeting);
        // An upload session has provider "upload" and no providerBotId, so no bot callback can
        // ever match it.
        session.setProvider("upload");
        session.setAttempt(attempt);
        session.setStatus("DONE");
        session.setStartedAt(now);
        session.setEndedAt(now);
        session.setAudioUri(audioUri);
        session.setCreatedAt(now);
        // The saved instance replaces the local one so that toDto reads the generated id.
        session = captureSessionRepository.save(session);

        // Platform is set to "upload" only when the meeting has none, so an existing platform is
        // kept.
        if (meeting.getPlatform() == null) {
            meeting.setPlatform("upload");
        }
        meeting.setBotStatus("PROCESSING");
        meeting.setPipelineStep("CAPTURED");
        meeting.setRecordingUri(audioUri);
        meeting.setActualEndAt(now);

        // A missing or deleted current user gives a null acting user instead of an error, and the
        // job is still submitted.
        User actingUser = userRepository
                .findByIdAndTenantIdAndIsDeletedFalse(TenantContext.getCurrentUser(), tenantId)
                .orElse(null);
        String requestId = meetingId + ":transcribe:" + attempt;
        ProcessingClient.TranscribeJobAccepted job = processingClient.submitTranscribeJob(
                tenantId,
                actingUser,
                new ProcessingClient.TranscribeRequest(
                        requestId,
                        String.valueOf(meetingId),
                        audioUri,
                        "en",
                        true,
                        null));

        session.setTranscribeJobId(job.jobId());
        captureSessionRepository.save(session);
        meetingRepository.save(meeting);

        return toDto(session);
    }

    /**
     * Overrides the class-level transaction as read-only for this listing.
     */
    @Transactional(readOnly = true)
    public List<CaptureSessionDto> listForMeeting(Long meetingId) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // The tenant check is done on the meeting because the session query below filters by
        // meeting id only.
        meetingRepository.findByIdAndTenantIdAndIsDeletedFalse(meetingId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Meeting not found with ID: " + meetingId));
        return captureSessionRepository.findByMeetingIdOrderByAttemptDesc(meetingId).stream()
                .map(this::toDto)
                .toList();
    }

    /**
     * Keeps a lowercase extension of 1 to 10 letters or digits after the last dot. "Call.MP3"
     * gives ".mp3", "a.tar.gz" gives ".gz", while "notes.", "x.m4a!" and a name without a dot give
     * "".
     */
    private static String extractSafeExtension(String originalFilename) {
        if (originalFilename == null) {
            return "";
        }
        int dot = originalFilename.lastIndexOf('.');
        if (dot < 0 || dot == originalFilename.length() - 1) {
            return "";
        }
        String ext = originalFilename.substring(dot).toLowerCase();
        return ext.matches("\\.[a-z0-9]{1,10}") ? ext : "";
    }

    private CaptureSessionDto toDto(CaptureSession s) {
        return new CaptureSessionDto(
                s.getId(),
                s.getMeeting().getId(),
                s.getProvider(),
                s.getAttempt(),
                s.getStatus(),
                s.getTranscribeJobId(),
                s.getError(),
                s.getCreatedAt());
    }
}
