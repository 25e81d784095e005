/*
 * Drives the meeting, appointment, capture, bot, transcript, Fireflies and settings endpoints over
 * HTTP, then checks the results through the API and also directly in the repositories. Most tests
 * log in as the super admin. The video tests and the foreign-user checks create fresh tenants
 * through tenantAdmin, so each starts with no settings of its own. Background work is driven by
 * hand: transcription jobs move only when a test calls pollTranscriptionJobs, and Fireflies
 * imports run through syncAccount. Provider callbacks carry no bearer token, only an HMAC-SHA256
 * signature of the exact body. Values taken from the clock keep one run's rows apart from
 * another's.
 */
package org.fennelia.backendcore;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.fennelia.backendcore.entity.CaptureSession;
import org.fennelia.backendcore.entity.DimSubscriptionPlan;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.entity.TranscriptSegment;
import org.fennelia.backendcore.model.enums.UserType;
import org.fennelia.backendcore.repository.CaptureSessionRepository;
import org.fennelia.backendcore.repository.FactMeetingRepository;
import org.fennelia.backendcore.repository.SubscriptionPlanRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.repository.TranscriptSegmentRepository;
import org.fennelia.backendcore.service.FirefliesSyncScheduler;
import org.fennelia.backendcore.service.MeetingLifecycleService;

import tools.jackson.databind.JsonNode;

/**
 * Meetings, appointments, captures and transcripts, meeting bots and their callbacks, bot
 * settings, Fireflies accounts and communication settings, as the super admin of tenant 1, against
 * the processing, Vexa, Attendee and Fireflies stand-ins; video links, in tenants of their own,
 * against the Zoom, Google Calendar and Google OAuth stand-ins.
 */
class MeetingApiTest extends ApiTestBase {

    /**
     * Key the app checks Vexa callback signatures against; a callback signed with any other key is
     * refused with 401.
     */
    private static final String VEXA_SECRET = "dev-only-vexa-webhook-secret";

    /**
     * Used only by connectGmail. The default client never follows redirects, so each Location
     * header can be read directly.
     */
    private final HttpClient http = HttpClient.newHttpClient();

    /**
     * Called directly, so each transcription poll happens at a known step of a test.
     */
    @Autowired
    private MeetingLifecycleService lifecycleService;
    /**
     * Runs one account's import on demand, so a test can count meetings after each sync.
     */
    @Autowired
    private FirefliesSyncScheduler firefliesSyncScheduler;
    /**
     * Read for the provider bot id that callbacks must name, and for a session's status and job id
     * after callbacks.
     */
    @Autowired
    private CaptureSessionRepository captureSessionRepository;
    /**
     * Returns stored segments in seq order, so tests check both their content and that nothing was
     * stored twice.
     */
    @Autowired
    private TranscriptSegmentRepository segmentRepository;
    /**
     * Used to set a meeting's bot status by hand, outside the API.
     */
    @Autowired
    private FactMeetingRepository meetingRepository;
    @Autowired
    private TenantRepository tenantRepository;
    /**
     * Raw SQL for two things the repositories here don't offer: moving the meeting id counter, and
     * finding the newest user outside tenant 1.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;
    /**
     * Holds the plan that tenantAdmin's tenants subscribe to.
     */
    @Autowired
    private SubscriptionPlanRepository planRepository;

    @Test
    void meetingIsCreatedReadListedUpdatedAndSoftDeleted() {
        String token = token();
        // The status is unique to this run, so the status-filtered list can hold only this meeting
        // and containsExactly still passes alongside other tests' rows.
        String status = "Planned-" + System.nanoTime();
        long meetingId = createMeeting(token, "Kick-off", "https://meet.google.com/abc-defg-hij", status);

        JsonNode got = get("/api/communication/meetings/event/meeting?meetingId=" + meetingId, token).body();
        assertThat(got.get("title").asString()).isEqualTo("Kick-off");
        assertThat(got.get("link").asString()).isEqualTo("https://meet.google.com/abc-defg-hij");
        // The tenant is not serialized into the meeting view.
        assertThat(got.has("tenant")).isFalse();
        assertThat(get("/api/communication/meetings/event/meeting-list?status=" + status, token)
                .body().get("content").findValuesAsString("title")).containsExactly("Kick-off");

        // Partial update that sends only location and organizer. Organizer 1 is the super admin,
        // read back by email, and the title stays as created.
        putPath("/api/communication/meetings/event", "UPDATE_MEETING",
                Map.of("updateMeeting", Map.of("meetingId", meetingId, "location", "Room 4", "organizer", 1)), token);
        JsonNode updated = get("/api/communication/meetings/event/meeting?meetingId=" + meetingId, token).body();
        assertThat(updated.get("location").asString()).isEqualTo("Room 4");
        assertThat(updated.get("organizer").get("email").asString()).isEqualTo(ADMIN_EMAIL);
        assertThat(updated.get("title").asString()).isEqualTo("Kick-off");

        putPath("/api/communication/meetings/event", "SOFT_DELETE_MEETING", Map.of("softDeleteMeeting", Map.of("meetingId", meetingId)), token);
        // A soft-deleted meeting reads as missing: 400 with the not-found message.
        Answer gone = get("/api/communication/meetings/event/meeting?meetingId=" + meetingId, token);
        assertThat(gone.status()).isEqualTo(400);
        assertThat(gone.body().get("message").asString()).isEqualTo("Meeting not found with ID: " + meetingId);
        // A title alone is refused, because creation requires a meeting date.
        Answer noDate = event("communication/meetings", "CREATE_MEETING", Map.of("createMeeting", Map.of("title", "No date")), token);
        assertThat(noDate.body().get("message").asString()).isEqualTo("Meeting date is required");
        // Another tenant's user is no organizer.
        int foreignUser = foreignUser();
        Answer foreign = event("communication/meetings", "CREATE_MEETING", Map.of("createMeeting",
                Map.of("title", "Theirs", "meetingDate", "2026-05-04", "organizer", foreignUser)), token);
        assertThat(foreign.body().get("message").asString()).isEqualTo("Organizer not found with ID: " + foreignUser);
        // A second meeting, so the foreign organizer is also tried on update, where it is refused
        // with 400.
        long other = createMeeting(token, "Ours", null, status);
        assertThat(putPath("/api/communication/meetings/event", "UPDATE_MEETING", Map.of("updateMeeting",
                Map.of("meetingId", other, "organizer", foreignUser)), token).status()).isEqualTo(400);
    }

    @Test
    void appointmentIsCreatedReadListedUpdatedAndSoftDeleted() {
        String token = token();
        String status = "Booked-" + System.nanoTime();
        // assignedTo 1 is the super admin, whose first name is checked below.
        Answer created = event("communication/appointments", "CREATE_APPOINTMENT", Map.of("createAppointment", Map.of(
                "title", "Consultation", "appointmentDate", "2026-04-01", "startTime", "10:30", "durationMinutes", 45,
                "status", status, "assignedTo", 1)), token);
        assertThat(created.status()).isEqualTo(200);
        long id = created.body().get("appointmentId").asLong();

        JsonNode got = get("/api/communication/appointments/event/appointment?appointmentId=" + id, token).body();
        // A start time sent as hours and minutes comes back with seconds, e.g. 10:30 becomes
        // 10:30:00.
        assertThat(got.get("startTime").asString()).isEqualTo("10:30:00");
        assertThat(got.get("assignedTo").get("firstName").asString()).isEqualTo("Super");
        assertThat(get("/api/communication/appointments/event/appointment-list?status=" + status, token)
                .body().get("content").findValuesAsString("title")).containsExactly("Consultation");

        // Only durationMinutes changes, from 45 to 60.
        putPath("/api/communication/appointments/event", "UPDATE_APPOINTMENT",
                Map.of("updateAppointment", Map.of("appointmentId", id, "durationMinutes", 60)), token);
        assertThat(get("/api/communication/appointments/event/appointment?appointmentId=" + id, token)
                .body().get("durationMinutes").asInt()).isEqualTo(60);
        // A client id that matches no client fails the update, and the message names the id.
        Answer noClient = putPath("/api/communication/appointments/event", "UPDATE_APPOINTMENT",
                Map.of("updateAppointment", Map.of("appointmentId", id, "clientId", 999999)), token);
        assertThat(noClient.body().get("message").asString()).isEqualTo("Client not found with ID: 999999");
        // Another tenant's user is no assignee.
        int foreignUser = foreignUser();
        assertThat(putPath("/api/communication/appointments/event", "UPDATE_APPOINTMENT", Map.of("updateAppointment",
                Map.of("appointmentId", id, "assignedTo", foreignUser)), token).body().get("message").asString())
                .isEqualTo("Assigned user not found with ID: " + foreignUser);
        // Creation checks the assignee's tenant just as update does.
        assertThat(event("communication/appointments", "CREATE_APPOINTMENT", Map.of("createAppointment", Map.of(
                "title", "Theirs", "appointmentDate", "2026-04-01", "assignedTo", foreignUser)), token).status()).isEqualTo(400);

        putPath("/api/communication/appointments/event", "SOFT_DELETE_APPOINTMENT",
                Map.of("softDeleteAppointment", Map.of("appointmentId", id)), token);
        assertThat(get("/api/communication/appointments/event/appointment?appointmentId=" + id, token).status()).isEqualTo(400);
    }

    @Test
    void uploadedRecordingIsTranscribedOnceAndItsSegmentsStored() {
        String token = token();
        // Must run before createMeeting so this meeting's id comes from the clock; see
        // meetingIdsFromTheClock.
        meetingIdsFromTheClock();
        long meetingId = createMeeting(token, "Recorded talk", null, "Done");
        // Three lines, each expected back as one transcript segment, in order.
        String spoken = "Welcome to the quarterly review\nRevenue grew by ten percent\nThanks everyone";

        // The content type decides the outcome: plain text is refused with 400 although the body
        // matches the accepted upload.
        Answer refused = upload(token, meetingId, "notes.txt", "text/plain", spoken);
        assertThat(refused.status()).isEqualTo(400);
        assertThat(refused.body().get("message").asString()).startsWith("Unsupported file type: 'text/plain'");

        // An upper-case extension with audio/mpeg is accepted. The upload starts a transcription
        // job at once, so its capture is already DONE while the meeting is PROCESSING.
        Answer uploaded = upload(token, meetingId, "talk.MP3", "audio/mpeg", spoken);
        assertThat(uploaded.status()).isEqualTo(201);
        assertThat(uploaded.body().get("provider").asString()).isEqualTo("upload");
        assertThat(uploaded.body().get("transcribeJobId").asString()).isNotBlank();
        assertThat(get("/api/meetings/" + meetingId + "/captures", token).body().findValuesAsString("status")).containsExactly("DONE");
        assertThat(meeting(token, meetingId).get("botStatus").asString()).isEqualTo("PROCESSING");

        // The engine's job is running at the first poll and done by the second.
        lifecycleService.pollTranscriptionJobs();
        // After the second poll the job is done: segments are stored, and the meeting moves to
        // COMPLETED with pipeline step TRANSCRIBED.
        lifecycleService.pollTranscriptionJobs();
        JsonNode done = meeting(token, meetingId);
        assertThat(done.get("botStatus").asString()).isEqualTo("COMPLETED");
        assertThat(done.get("pipelineStep").asString()).isEqualTo("TRANSCRIBED");
        assertThat(segmentRepository.findByMeetingIdOrderBySeqAsc(meetingId)).extracting(TranscriptSegment::getContent)
                .containsExactly("Welcome to the quarterly review", "Revenue grew by ten percent", "Thanks everyone");

        // A finished job read again (the meeting set back to PROCESSING) adds no second copy.
        var meeting = meetingRepository.findById(meetingId).orElseThrow();
        // Set through the repository so the next poll takes the meeting up again. Three segments
        // afterwards, not six, show that a re-read job adds none.
        meeting.setBotStatus("PROCESSING");
        meetingRepository.save(meeting);
        lifecycleService.pollTranscriptionJobs();
        assertThat(segmentRepository.findByMeetingIdOrderBySeqAsc(meetingId)).hasSize(3);
        assertThat(meeting(token, meetingId).get("botStatus").asString()).isEqualTo("COMPLETED");
    }

    @Test
    void vexaBotIsDispatchedAndItsSignedCallbacksLeadToATranscript() throws Exception {
        String token = token();
        meetingIdsFromTheClock();
        // Selects vexa for tenant 1; the dispatch below goes to it.
        assertThat(call("PUT", "/api/meeting-bot-settings", Map.of("provider", "vexa"), token).status()).isEqualTo(200);
        // A code of its own: the Vexa stand-in refuses a second bot in a meeting it already attends.
        StringBuilder letters = new StringBuilder();
        // Ten random lower-case letters split 3-4-3 into a meeting code, e.g. qwertyuiop gives
        // qwe-rtyu-iop.
        java.util.concurrent.ThreadLocalRandom.current().ints(10, 'a', 'z' + 1).forEach(letters::appendCodePoint);
        String code = letters.substring(0, 3) + "-" + letters.substring(3, 7) + "-" + letters.substring(7);
        long meetingId = createMeeting(token, "Bot call", "https://meet.google.com/" + code, "Scheduled");

        Answer dispatched = call("POST", "/api/meetings/" + meetingId + "/captures/bot", null, token);
        assertThat(dispatched.status()).isEqualTo(201);
        assertThat(dispatched.body().get("status").asString()).isEqualTo("JOINING");
        // Attempts are sorted newest first, so getFirst is this dispatch's session. Its bot id is
        // what every callback must carry.
        String botId = captureSessionRepository.findByMeetingIdOrderByAttemptDesc(meetingId).getFirst().getProviderBotId();
        assertThat(botId).startsWith("vexa-");

        // The same body is signed twice. With a wrong key the callback gets 401 and the meeting
        // stays JOINING. With the right key the recording status moves it to LIVE. The signature
        // covers these exact bytes.
        String recording = "{\"bot_id\":\"" + botId + "\",\"event\":\"bot.status_change\",\"data\":{\"status\":\"recording\"}}";
        assertThat(webhook("vexa", recording, "sha256=" + hmac("wrong-secret", recording)).status()).isEqualTo(401);
        assertThat(meeting(token, meetingId).get("botStatus").asString()).isEqualTo("JOINING");
        assertThat(webhook("vexa", recording, "sha256=" + hmac(VEXA_SECRET, recording)).status()).isEqualTo(200);
        assertThat(meeting(token, meetingId).get("botStatus").asString()).isEqualTo("LIVE");

        // The end event closes the session as DONE and starts a transcription job, whose id is
        // kept on the session.
        String ended = "{\"bot_id\":\"" + botId + "\",\"event\":\"bot.ended\",\"data\":{}}";
        assertThat(webhook("vexa", ended, "sha256=" + hmac(VEXA_SECRET, ended)).status()).isEqualTo(200);
        CaptureSession session = captureSessionRepository.findByProviderBotId(botId).orElseThrow();
        assertThat(session.getStatus()).isEqualTo("DONE");
        assertThat(session.getTranscribeJobId()).isNotBlank();

        // Two polls, as in the upload test. The first segment names this bot, the platform and the
        // code, which ties the transcript to this dispatch.
        lifecycleService.pollTranscriptionJobs();
        lifecycleService.pollTranscriptionJobs();
        assertThat(segmentRepository.findByMeetingIdOrderBySeqAsc(meetingId)).extracting(TranscriptSegment::getContent)
                .first().isEqualTo("Vexa bot " + botId + " joined the google_meet meeting " + code + ".");
    }

    @Test
    void botDispatchRefusesAMeetingWithoutJoinUrlAndReportsProvidersNotYetBuilt() throws Exception {
        String token = token();
        assertThat(call("PUT", "/api/meeting-bot-settings", Map.of("provider", "attendee"), token).status()).isEqualTo(200);
        long noLink = createMeeting(token, "Offline", null, "Scheduled");
        // Without a link the dispatch fails before any capture session is created, so the captures
        // list stays empty.
        Answer refused = call("POST", "/api/meetings/" + noLink + "/captures/bot", null, token);
        assertThat(refused.status()).isEqualTo(400);
        assertThat(refused.body().get("message").asString()).isEqualTo("Meeting has no join URL to dispatch a bot to");
        assertThat(get("/api/meetings/" + noLink + "/captures", token).body()).isEmpty();

        // Attendee takes the meeting; a failure callback marks it failed.
        long withLink = createMeeting(token, "Online", "https://zoom.us/j/123456789", "Scheduled");
        assertThat(call("POST", "/api/meetings/" + withLink + "/captures/bot", null, token).status()).isEqualTo(201);
        String botId = captureSessionRepository.findByMeetingIdOrderByAttemptDesc(withLink).getFirst().getProviderBotId();
        // Attendee callbacks name the event under trigger and the state under data. fatal_error
        // sets the meeting to FAILED and copies the error text into failureReason.
        String failed = "{\"bot_id\":\"" + botId + "\",\"trigger\":\"bot.state_change\",\"data\":{\"state\":\"fatal_error\",\"error\":\"meeting locked\"}}";
        // Attendee signatures use a key of their own, not VEXA_SECRET.
        webhook("attendee", failed, "sha256=" + hmac("dev-only-attendee-webhook-secret", failed));
        JsonNode meeting = meeting(token, withLink);
        assertThat(meeting.get("botStatus").asString()).isEqualTo("FAILED");
        assertThat(meeting.get("failureReason").asString()).isEqualTo("meeting locked");

        // Switching to recall with a key is accepted, but dispatching to it is then refused with
        // 400.
        call("PUT", "/api/meeting-bot-settings", Map.of("provider", "recall", "apiKey", "rk-123"), token);
        Answer notBuilt = call("POST", "/api/meetings/" + withLink + "/captures/bot", null, token);
        assertThat(notBuilt.status()).isEqualTo(400);
        assertThat(notBuilt.body().get("message").asString()).startsWith("The recall integration is not yet implemented");
    }

    @Test
    void botSettingsKeepOnlyManagedProvidersKeysAndRefuseUnknownProviders() {
        String token = token();
        // A managed provider keeps its key; the response shows only whether one is set.
        JsonNode recall = call("PUT", "/api/meeting-bot-settings", Map.of("provider", "recall", "apiKey", "rk-1"), token).body();
        assertThat(recall.get("provider").asString()).isEqualTo("recall");
        assertThat(recall.get("hasApiKey").asBoolean()).isTrue();
        // Another managed provider does not inherit recall's key.
        assertThat(call("PUT", "/api/meeting-bot-settings", Map.of("provider", "skribby"), token)
                .body().get("hasApiKey").asBoolean()).isFalse();
        // For vexa a supplied key is dropped, so hasApiKey is false.
        assertThat(call("PUT", "/api/meeting-bot-settings", Map.of("provider", "vexa", "apiKey", "ignored"), token)
                .body().get("hasApiKey").asBoolean()).isFalse();
        // The read returns the last provider saved.
        assertThat(get("/api/meeting-bot-settings", token).body().get("provider").asString()).isEqualTo("vexa");
        // Provider names match case-sensitively: Attendee is unknown, while attendee is accepted
        // in the dispatch test.
        Answer unknown = call("PUT", "/api/meeting-bot-settings", Map.of("provider", "Attendee"), token);
        assertThat(unknown.status()).isEqualTo(400);
        assertThat(unknown.body().get("message").asString()).startsWith("Unknown meeting bot provider: Attendee");
    }

    @Test
    void firefliesAccountIsManagedTestedAndSyncImportsEachTranscriptOnce() {
        String token = token();
        // A per-run key in hex. Imported meeting titles end with it, which firefliesMeetings
        // filters on, e.g. ff_1a2b gives titles ending in " for ff_1a2b".
        String key = "ff_" + Long.toHexString(System.nanoTime());
        // An existing meeting of today with the first transcript's title gets the transcript attached.
        long existing = createMeeting(token, "Fireflies call 1 for " + key, null, "Done",
                LocalDate.now(ZoneOffset.UTC).toString());

        // The key is sent padded with spaces, and the connection test below still succeeds with
        // it.
        Answer created = event("communication/fireflies-accounts", "CREATE_FIREFLIES_ACCOUNT",
                Map.of("createFirefliesAccount", Map.of("displayName", "Team notes", "apiKey", " " + key + " ")), token);
        assertThat(created.status()).isEqualTo(200);
        long accountId = created.body().get("firefliesAccountId").asLong();
        JsonNode account = get("/api/communication/fireflies-accounts/event/fireflies-account?firefliesAccountId=" + accountId, token).body();
        assertThat(account.get("hasApiKey").asBoolean()).isTrue();
        assertThat(account.get("ownerLabel").asString()).isEqualTo("Super Admin");
        // The key itself never appears in the read model; only hasApiKey does.
        assertThat(account.has("apiKey")).isFalse();
        assertThat(get("/api/communication/fireflies-accounts/event/fireflies-account-list", token).body()
                .get("content").findValuesAsString("displayName")).contains("Team notes");
        assertThat(putPath("/api/communication/fireflies-accounts/event", "TEST_FIREFLIES_ACCOUNT_CONNECTION",
                Map.of("testFirefliesAccountConnection", Map.of("firefliesAccountId", accountId)), token)
                .body().get("success").asBoolean()).isTrue();

        // Imports now. Each imported meeting then links to its transcript and has action items
        // naming its title.
        firefliesSyncScheduler.syncAccount(accountId);
        List<JsonNode> imported = firefliesMeetings(token, key);
        assertThat(imported).isNotEmpty().allSatisfy(m -> {
            assertThat(m.get("firefliesTranscriptUrl").asString()).endsWith(m.get("firefliesTranscriptId").asString());
            assertThat(m.get("firefliesActionItems").asString()).contains("Follow up on " + m.get("title").asString());
        });
        // The pre-made meeting is filled in, not duplicated: exactly one imported meeting has its
        // id, and it carries the summary.
        assertThat(imported).filteredOn(m -> m.get("id").asLong() == existing).singleElement()
                .satisfies(m -> assertThat(m.get("firefliesSummary").asString()).startsWith("Summary of Fireflies call 1"));
        // A second sync imports nothing new, so the count of meetings with transcripts stays the
        // same.
        firefliesSyncScheduler.syncAccount(accountId);
        assertThat(firefliesMeetings(token, key)).hasSameSizeAs(imported);
        assertThat(get("/api/communication/fireflies-accounts/event/fireflies-account?firefliesAccountId=" + accountId, token)
                .body().get("lastSyncedAt").isNull()).isFalse();

        // With a bad key the connection test reports success false, and the next sync records the
        // failure in lastError.
        putPath("/api/communication/fireflies-accounts/event", "UPDATE_FIREFLIES_ACCOUNT",
                Map.of("updateFirefliesAccount", Map.of("firefliesAccountId", accountId, "apiKey", "not-a-key")), token);
        Answer failed = putPath("/api/communication/fireflies-accounts/event", "TEST_FIREFLIES_ACCOUNT_CONNECTION",
                Map.of("testFirefliesAccountConnection", Map.of("firefliesAccountId", accountId)), token);
        assertThat(failed.body().get("success").asBoolean()).isFalse();
        firefliesSyncScheduler.syncAccount(accountId);
        assertThat(get("/api/communication/fireflies-accounts/event/fireflies-account?firefliesAccountId=" + accountId, token)
                .body().get("lastError").asString()).contains("Invalid API key");

        // A soft-deleted account reads as missing, with 400.
        putPath("/api/communication/fireflies-accounts/event", "SOFT_DELETE_FIREFLIES_ACCOUNT",
                Map.of("softDeleteFirefliesAccount", Map.of("firefliesAccountId", accountId)), token);
        assertThat(get("/api/communication/fireflies-accounts/event/fireflies-account?firefliesAccountId=" + accountId, token)
                .status()).isEqualTo(400);
        // An account without a key is refused at creation.
        Answer noKey = event("communication/fireflies-accounts", "CREATE_FIREFLIES_ACCOUNT",
                Map.of("createFirefliesAccount", Map.of("displayName", "No key")), token);
        assertThat(noKey.body().get("message").asString()).isEqualTo("A Fireflies API key is required");
    }

    @Test
    void communicationSettingsFallBackFromBusinessToTenantDefault() {
        String token = token();
        // Saved without a businessId, so these settings are the tenant default.
        Answer saved = putPath("/api/communication/settings/event", "UPDATE_COMMUNICATION_SETTINGS",
                Map.of("updateCommunicationSettings", Map.of("replyPersona", "Friendly", "replyInstructions", "Sign as the team")), token);
        assertThat(saved.status()).isEqualTo(200);
        JsonNode tenantDefault = get("/api/communication/settings/event/communication-settings", token).body();
        assertThat(tenantDefault.get("replyPersona").asString()).isEqualTo("Friendly");
        // A business id with no settings saved for it falls back to the tenant default.
        JsonNode forBusiness = get("/api/communication/settings/event/communication-settings?businessId=424242", token).body();
        assertThat(forBusiness.get("replyInstructions").asString()).isEqualTo("Sign as the team");
    }

    @Test
    void videoSettingsStoreZoomCredentialsWithoutShowingThem() {
        // A fresh tenant, so its video settings start empty.
        String token = tenantAdmin();
        JsonNode empty = get(VIDEO + "/settings", token).body();
        assertThat(empty.get("defaultProvider").isNull()).isTrue();
        assertThat(empty.get("zoomConfigured").asBoolean()).isFalse();

        Answer saved = call("PUT", VIDEO + "/settings", Map.of("defaultProvider", "ZOOM",
                "zoomAccountId", "acc-1", "zoomClientId", "cid", "zoomClientSecret", "s3cret"), token);
        assertThat(saved.status()).isEqualTo(200);
        // The whole response text is searched, so the secret may appear in no field.
        assertThat(saved.body().toString()).doesNotContain("s3cret");
        JsonNode read = get(VIDEO + "/settings", token).body();
        assertThat(read.get("defaultProvider").asString()).isEqualTo("ZOOM");
        assertThat(read.get("zoomConfigured").asBoolean()).isTrue();
        assertThat(read.get("googleAccountConnected").asBoolean()).isFalse();
    }

    @Test
    void joinLinksAreGeneratedThroughZoomAndAConnectedGoogleAccount() throws Exception {
        String token = tenantAdmin();
        // Credentials only, with no default provider. The link request names its provider in lower
        // case, which the video endpoint accepts.
        call("PUT", VIDEO + "/settings", Map.of("zoomAccountId", "acc-2", "zoomClientId", "cid", "zoomClientSecret", "sec"), token);
        Answer zoom = call("POST", VIDEO + "/generate-link", Map.of("provider", "zoom", "topic", "Review",
                "startAt", "2026-05-04T09:00:00Z", "endAt", "2026-05-04T09:45:00Z"), token);
        assertThat(zoom.status()).as("zoom: %s", zoom).isEqualTo(200);
        // Zoom links carry a numeric meeting id and a pwd parameter.
        assertThat(zoom.body().get("joinUrl").asString()).matches("https://zoom\\.us/j/\\d+\\?pwd=\\w+");

        // A unique address per run; connecting it is what turns googleAccountConnected on.
        connectGmail(token, "video-" + System.nanoTime() + "@gmail.test");
        assertThat(get(VIDEO + "/settings", token).body().get("googleAccountConnected").asBoolean()).isTrue();
        // Only a start time is sent here, with no endAt.
        Answer meet = call("POST", VIDEO + "/generate-link", Map.of("provider", "GOOGLE_MEET", "topic", "Review",
                "startAt", "2026-05-04T09:00:00Z"), token);
        assertThat(meet.status()).as("meet: %s", meet).isEqualTo(200);
        // Meet codes have the 3-4-3 lower-case shape.
        assertThat(meet.body().get("joinUrl").asString()).matches("https://meet\\.google\\.com/[a-z]{3}-[a-z]{4}-[a-z]{3}");
    }

    @Test
    void videoLinksNeedAKnownProviderAndItsCredentialsAndPartialSettingsKeepTheRest() {
        String token = tenantAdmin();
        // Fresh tenant: neither provider is set up, and each message names what is missing.
        assertThat(call("POST", VIDEO + "/generate-link", Map.of("provider", "ZOOM"), token).body().get("message").asString())
                .startsWith("Zoom isn't configured for this tenant yet");
        assertThat(call("POST", VIDEO + "/generate-link", Map.of("provider", "GOOGLE_MEET"), token).body().get("message").asString())
                .startsWith("No connected Google account found");
        Answer unknown = call("POST", VIDEO + "/generate-link", Map.of("provider", "TEAMS"), token);
        assertThat(unknown.status()).isEqualTo(400);
        assertThat(unknown.body().get("message").asString()).isEqualTo("Unsupported video provider: TEAMS");
        // A request with no provider is refused when no default is saved.
        assertThat(call("POST", VIDEO + "/generate-link", Map.of("topic", "x"), token).status()).isEqualTo(400);

        // Credentials are stored only when all three come; a blank provider clears the default.
        call("PUT", VIDEO + "/settings", Map.of("defaultProvider", "GOOGLE_MEET", "zoomAccountId", "acc", "zoomClientId", "cid"), token);
        // Only two of the three Zoom credentials were sent, so zoomConfigured stays false.
        assertThat(get(VIDEO + "/settings", token).body().get("zoomConfigured").asBoolean()).isFalse();
        // An empty string, not an absent field, clears defaultProvider to null.
        JsonNode cleared = call("PUT", VIDEO + "/settings", Map.of("defaultProvider", ""), token).body();
        assertThat(cleared.get("defaultProvider").isNull()).isTrue();
    }

    /**
     * Base path of the video provider endpoints used by the video tests.
     */
    private static final String VIDEO = "/api/communication/video-providers";

    /** A new tenant whose plan holds the communication module; answers its admin's token. */
    private String tenantAdmin() {
        // The plan is created once per database and found by name afterwards, since every call
        // shares it.
        if (planRepository.findByNameAndIsDeletedFalse("Meeting Test Plan").isEmpty()) {
            DimSubscriptionPlan plan = new DimSubscriptionPlan();
            plan.setName("Meeting Test Plan");
            // Modules are stored as a JSON array string.
            plan.setModules("[\"COMMUNICATION\"]");
            plan.setIsDeleted(false);
            planRepository.save(plan);
        }
        Tenant tenant = new Tenant();
        // nanoTime keeps tenant names and emails distinct across calls within one run.
        tenant.setBusinessName("Video Test " + System.nanoTime());
        tenant.setSubscriptionPlan("Meeting Test Plan");
        tenant.setStatus("Active");
        String email = "video-" + System.nanoTime() + "@backendcore.local";
        // The saved tenant, carrying its generated id, is passed so the new user belongs to it.
        saveUser(tenantRepository.save(tenant), email, "Video-Pass1", UserType.TENANT_ADMIN);
        // Logs in with the password just set and returns the token.
        return login(email, "Video-Pass1");
    }

    /**
     * The test database is created anew at each run while the processing stand-in keeps its jobs by
     * tenant and request id (meeting id and attempt) for as long as it runs: new meeting ids go on
     * from the clock, so a transcription never meets a job of an earlier run.
     */
    private void meetingIdsFromTheClock() {
        // Sets the next meeting id to the current epoch second. For example, at second 1,000,000
        // the next meeting gets id 1,000,000. That is above any earlier run's ids as long as that
        // run created fewer meetings than the seconds that have passed since it started.
        jdbcTemplate.execute("ALTER TABLE fact_meeting AUTO_INCREMENT = " + Instant.now().getEpochSecond());
    }

    /** A Gmail account of the caller, connected through the Google OAuth stand-in's consent and the app's callback. */
    private void connectGmail(String token, String address) throws Exception {
        // The mail account must exist first, because its id goes into the authorize request.
        Answer created = event("communication/mail-accounts", "CREATE_MAIL_ACCOUNT", Map.of("createMailAccount",
                Map.of("displayName", address, "emailAddress", address, "providerType", "GMAIL")), token);
        assertThat(created.status()).as("mail account: %s", created).isEqualTo(200);
        // The app returns the consent URL in the body rather than redirecting to it.
        String authorize = get("/api/mail-oauth/gmail/authorize?mailAccountId=" + created.body().get("mailAccountId").asLong(), token)
                .body().get("authorizationUrl").asString();
        // The authorize URL already has a query, hence the ampersand. login_hint picks the
        // account, and the consent reply is a redirect read from its Location header.
        String consent = http.send(HttpRequest.newBuilder(URI.create(authorize + "&login_hint=" + address)).GET().build(),
                HttpResponse.BodyHandlers.discarding()).headers().firstValue("Location").orElseThrow();
        // The raw query keeps its encoding, so its parameters reach the callback unchanged.
        String query = URI.create(consent).getRawQuery();
        HttpResponse<Void> callback = http.send(HttpRequest.newBuilder(URI.create("http://localhost:" + port
                + "/api/mail-oauth/gmail/callback?" + query)).GET().build(), HttpResponse.BodyHandlers.discarding());
        // When the account is connected, the callback redirects with oauth=success.
        assertThat(callback.headers().firstValue("Location").orElseThrow()).contains("oauth=success");
    }

    private String token() {
        // Each call logs in anew; tests take one token and reuse it.
        return login(ADMIN_EMAIL, ADMIN_PASSWORD);
    }

    /** The admin of a new tenant, a user outside the super admin's tenant 1. */
    private int foreignUser() {
        tenantAdmin();
        // Returns the highest user id outside tenant 1. That is the admin just created, as long as
        // no other user is added in between.
        return jdbcTemplate.queryForObject("SELECT MAX(id) FROM users WHERE tenant_id <> 1", Integer.class);
    }

    private long createMeeting(String token, String title, String link, String status) {
        // Default meeting date, used by every caller except the Fireflies test.
        return createMeeting(token, title, link, status, "2026-05-04");
    }

    private long createMeeting(String token, String title, String link, String status, String date) {
        // Copied into a HashMap because Map.of is immutable and holds no null, and link is
        // optional.
        Map<String, Object> meeting = new java.util.HashMap<>(Map.of("title", title, "meetingDate", date, "startTime", "09:00", "status", status));
        if (link != null) {
            meeting.put("link", link);
        }
        Answer answer = event("communication/meetings", "CREATE_MEETING", Map.of("createMeeting", meeting), token);
        // On failure the whole answer appears in the assertion message.
        assertThat(answer.status()).as("create meeting: %s", answer).isEqualTo(200);
        return answer.body().get("meetingId").asLong();
    }

    private JsonNode meeting(String token, long meetingId) {
        return get("/api/communication/meetings/event/meeting?meetingId=" + meetingId, token).body();
    }

    private List<JsonNode> firefliesMeetings(String token, String key) {
        // Reads one page of up to 200 meetings. Only meetings titled for this key that also hold a
        // transcript id count.
        return get("/api/communication/meetings/event/meeting-list?size=200", token).body().get("content").valueStream()
                .filter(m -> m.get("title").asString().endsWith(" for " + key))
                .filter(m -> !m.get("firefliesTranscriptId").isNull())
                .toList();
    }

    private Answer webhook(String provider, String body, String signature) {
        // No bearer token is sent; the signature header is the callback's only credential.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/api/webhooks/" + provider))
                .header("Content-Type", "application/json").header("X-Webhook-Signature", signature)
                .POST(HttpRequest.BodyPublishers.ofString(body));
        return send(request);
    }

    private Answer upload(String token, long meetingId, String fileName, String contentType, String content) {
        // The multipart body is written by hand: one part named file, CRLF line ends, and a
        // closing boundary ending in two dashes.
        String boundary = "----meeting-test-boundary";
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                + "\"\r\nContent-Type: " + contentType + "\r\n\r\n" + content + "\r\n--" + boundary + "--\r\n";
        return send(HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/api/meetings/" + meetingId + "/captures/upload"))
                .header("Authorization", "Bearer " + token)
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofString(body)));
    }

    private Answer putPath(String path, String event, Map<String, ?> body, String token) {
        // An /event path picks its operation from the X-Event header, and the body holds one key
        // named for the event, e.g. UPDATE_MEETING with updateMeeting.
        return call("PUT", path, body, token, "X-Event", event);
    }

    /**
     * HMAC-SHA256 of the UTF-8 body keyed with the UTF-8 secret, returned as 64 lower-case hex
     * digits; callers add the sha256= prefix.
     */
    private static String hmac(String secret, String body) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return HexFormat.of().formatHex(mac.doFinal(body.getBytes(StandardCharsets.UTF_8)));
    }
}
