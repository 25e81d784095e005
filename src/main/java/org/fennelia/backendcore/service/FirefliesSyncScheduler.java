/*
 * syncAllAccounts runs on a fixed delay, and for each account with status CONNECTED that is not
 * deleted it calls syncAccount with the account id. syncAccount reloads the account, puts its
 * tenant and owner into TenantContext, decrypts the key, fetches at most twenty transcripts, and
 * passes each to importTranscript. When the run ends it saves the account with either a fresh
 * lastSyncedAt or the error message. Re-polling is idempotent because a transcript id already
 * stored on a meeting of the tenant is skipped. TenantContext is cleared after every account, so
 * the context set for one account does not carry into the next.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.fennelia.backendcore.client.FirefliesApiClient;
import org.fennelia.backendcore.entity.DimFirefliesAccount;
import org.fennelia.backendcore.entity.FactMeeting;
import org.fennelia.backendcore.repository.DimFirefliesAccountRepository;
import org.fennelia.backendcore.repository.FactMeetingRepository;
import org.fennelia.backendcore.util.TenantContext;

/**
 * Scheduled Fireflies sync. On a fixed delay it polls each connected account's
 * recent transcripts and imports those not yet seen — attaching the
 * transcript, summary, and action items to a matching meeting (same date,
 * loosely matched title) or creating a new meeting under the account's
 * business. Never removes anything.
 */
@Service
public class FirefliesSyncScheduler {

    private static final Logger log = LoggerFactory.getLogger(FirefliesSyncScheduler.class);

    /**
     * Passed to listRecentTranscripts as the limit for one account in one run; anything beyond
     * what that single call returns is not looked at in that run.
     */
    private static final int MAX_TRANSCRIPTS_PER_POLL = 20;

    private final DimFirefliesAccountRepository firefliesAccountRepository;
    private final FactMeetingRepository meetingRepository;
    private final FirefliesApiClient firefliesApiClient;
    private final SecretDecryptionService secretDecryptionService;

    public FirefliesSyncScheduler(DimFirefliesAccountRepository firefliesAccountRepository,
                                  FactMeetingRepository meetingRepository,
                                  FirefliesApiClient firefliesApiClient,
                                  SecretDecryptionService secretDecryptionService) {
        this.firefliesAccountRepository = firefliesAccountRepository;
        this.meetingRepository = meetingRepository;
        this.firefliesApiClient = firefliesApiClient;
        this.secretDecryptionService = secretDecryptionService;
    }

    /**
     * With a fixed delay, the next run starts only after the previous one has finished. The
     * interval comes from the abos.fireflies.sync-interval-ms property and defaults to 600000 ms,
     * which is ten minutes.
     */
    @Scheduled(fixedDelayString = "${abos.fireflies.sync-interval-ms:600000}")
    public void syncAllAccounts() {
        List<DimFirefliesAccount> accounts = firefliesAccountRepository.findByStatusAndIsDeletedFalse("CONNECTED");
        for (DimFirefliesAccount account : accounts) {
            // Catching per account lets the loop go on to the next account. This mainly covers
            // failures in the steps before syncAccount's own try block, namely the reload and the
            // context setup.
            try {
                syncAccount(account.getId());
            } catch (Exception ex) {
                log.warn("Fireflies sync failed for account {}: {}", account.getId(), ex.getMessage());
            }
        }
    }

    public void syncAccount(Long firefliesAccountId) {
        // An account that has vanished since the list query is skipped silently, and nothing is
        // saved for it.
        DimFirefliesAccount account = firefliesAccountRepository.findById(firefliesAccountId).orElse(null);
        if (account == null) return;

        // Establish tenant/user context for the duration of the sync.
        TenantContext.setCurrentTenant(account.getTenant().getId());
        // This must come before the try block because importTranscript reads the tenant from
        // TenantContext rather than from the account.
        TenantContext.setCurrentUser(account.getOwnerUserId());
        try {
            String apiKey = secretDecryptionService.decrypt(account.getApiKeyEncrypted());
            List<Map<String, Object>> transcripts = firefliesApiClient.listRecentTranscripts(apiKey, MAX_TRANSCRIPTS_PER_POLL);
            for (Map<String, Object> transcript : transcripts) {
                importTranscript(account, transcript);
            }
            // lastSyncedAt and the cleared error are set only after every transcript was processed
            // without an exception. On failure the previous lastSyncedAt is kept and lastError
            // holds the exception message.
            account.setLastSyncedAt(Instant.now());
            account.setLastError(null);
        } catch (Exception ex) {
            account.setLastError(ex.getMessage());
            log.warn("Fireflies sync error for account {}: {}", account.getId(), ex.getMessage());
        } finally {
            // The finally block saves the outcome on both the success and the error path. It then
            // clears the context so the scheduler thread does not keep this tenant while handling
            // the next account.
            firefliesAccountRepository.save(account);
            TenantContext.clear();
        }
    }

    private void importTranscript(DimFirefliesAccount account, Map<String, Object> transcript) {
        // The raw id is converted to a string so it can be compared with the stored
        // firefliesTranscriptId. The lookup is per tenant, so the same transcript can be imported
        // once in each tenant.
        String transcriptId = String.valueOf(transcript.get("id"));
        Integer tenantId = TenantContext.getCurrentTenant();
        if (meetingRepository.findByTenantIdAndFirefliesTranscriptIdAndIsDeletedFalse(tenantId, transcriptId).isPresent()) {
            return; // already imported — additive, never duplicate
        }

        String title = (String) transcript.get("title");
        LocalDate meetingDate = parseDate((String) transcript.get("dateString"));
        String transcriptUrl = (String) transcript.get("transcript_url");

        // A summary that is missing or not a map becomes an empty map, which makes both the
        // overview and the action items null without any extra checks.
        Map<String, Object> summary = transcript.get("summary") instanceof Map<?, ?> m ? (Map<String, Object>) m : Map.of();
        String overview = (String) summary.get("overview");
        Object actionItemsRaw = summary.get("action_items");
        // A list is joined with newlines, so ["Send deck", "Book room"] becomes "Send deck\nBook
        // room". Any other non-null value is converted with String.valueOf, and null stays null.
        String actionItems = actionItemsRaw instanceof List<?> list
                ? String.join("\n", list.stream().map(String::valueOf).toList())
                : actionItemsRaw != null ? String.valueOf(actionItemsRaw) : null;

        // A new meeting is built only when no existing meeting matches. It gets the account's
        // tenant, type "Other", status "Completed", and the title "Fireflies meeting" when the
        // transcript has no title.
        FactMeeting meeting = findMatchingMeeting(tenantId, meetingDate, title).orElseGet(() -> {
            FactMeeting fresh = new FactMeeting();
            fresh.setTenant(account.getTenant());
            // Attribute to the business the account was connected with.
            fresh.setBusiness(account.getBusiness());
            fresh.setTitle(title != null ? title : "Fireflies meeting");
            fresh.setType("Other");
            fresh.setMeetingDate(meetingDate);
            fresh.setStatus("Completed");
            fresh.setIsDeleted(false);
            fresh.setCreatedAt(Instant.now());
            fresh.setCreatedBy(account.getOwnerUserId());
            return fresh;
        });

        // These fields are written to a matched meeting as well as to a new one. Matches always
        // have no transcript id yet, so no earlier import is overwritten.
        meeting.setFirefliesTranscriptId(transcriptId);
        meeting.setFirefliesTranscriptUrl(transcriptUrl);
        meeting.setFirefliesSummary(overview);
        meeting.setFirefliesActionItems(actionItems);
        meeting.setFirefliesSyncedAt(Instant.now());
        meeting.setUpdatedAt(Instant.now());
        meeting.setUpdatedBy(account.getOwnerUserId());
        meetingRepository.save(meeting);
    }

    /** Match an existing meeting by date and (loosely) title. */
    private Optional<FactMeeting> findMatchingMeeting(Integer tenantId, LocalDate meetingDate, String title) {
        // Candidates are the tenant's non-deleted meetings on the same date. A candidate is kept
        // if it has no transcript yet and either side's title is null, or the titles are equal
        // ignoring case, or it is the only meeting on that date. For example, a lone "Weekly sync"
        // still matches a transcript titled "Standup", while two meetings "A" and "B" with title
        // "C" give no match, so a new meeting is created. findFirst takes the first in repository
        // order.
        List<FactMeeting> candidates = meetingRepository.findByTenantIdAndMeetingDateAndIsDeletedFalse(tenantId, meetingDate);
        return candidates.stream()
                .filter(m -> m.getFirefliesTranscriptId() == null) // don't overwrite another transcript
                .filter(m -> title == null || m.getTitle() == null || m.getTitle().equalsIgnoreCase(title)
                        || candidates.size() == 1)
                .findFirst();
    }

    /**
     * A blank or null string gives today's date. An ISO-8601 instant is converted to its UTC
     * calendar day. Otherwise the first ten characters are parsed as yyyy-MM-dd. A string shorter
     * than ten characters, or one that does not parse, falls back to today in the system default
     * zone.
     */
    private LocalDate parseDate(String dateString) {
        if (dateString == null || dateString.isBlank()) return LocalDate.now();
        try {
            return Instant.parse(dateString).atZone(ZoneOffset.UTC).toLocalDate();
        } catch (Exception e) {
            try {
                return LocalDate.parse(dateString.substring(0, 10));
            } catch (Exception e2) {
                return LocalDate.now();
            }
        }
    }
}
