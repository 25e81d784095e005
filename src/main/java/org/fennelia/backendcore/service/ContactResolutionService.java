/*
 * Finds or creates the current tenant's contact for an inbound person described by email, phone,
 * names, role and LinkedIn URL. resolveContact validates the request and looks up a non-deleted
 * contact, first by email ignoring case and then by phone. It hands a match to merge and an
 * unmatched request to create. merge only fills fields that are blank on the stored contact,
 * treats create's placeholder names as blank, and saves only when something changed. Both paths
 * end by writing one ContactMergeLog row with the action, the caller's source, the matched key and
 * the filled fields.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.entity.ContactMergeLog;
import org.fennelia.backendcore.entity.DimContact;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.repository.ContactMergeLogRepository;
import org.fennelia.backendcore.repository.DimContactRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;

/**
 * Record contact resolution. Resolves an inbound party to the tenant's
 * canonical contact:
 * <ul>
 *   <li>strong signal first: email, then phone</li>
 *   <li>no match → create a lean contact</li>
 *   <li>match → merge, but never overwrite a populated field</li>
 * </ul>
 * Every call writes a {@link ContactMergeLog} audit entry.
 */
@Service
@Transactional
public class ContactResolutionService {

    /**
     * These are the values written to the log's action and matchedOn columns; matchedOn stays null
     * for CREATE.
     */
    public static final String ACTION_CREATE = "CREATE";
    public static final String ACTION_MERGE = "MERGE";
    public static final String MATCHED_ON_EMAIL = "EMAIL";
    public static final String MATCHED_ON_PHONE = "PHONE";

    /** Inbound resolution request — null or blank fields mean "unknown/absent". */
    public record ResolveContactRequest(
            String email,
            String phone,
            String firstName,
            String lastName,
            String role,
            String linkedinUrl
    ) {}

    private final DimContactRepository contactRepository;
    private final TenantRepository tenantRepository;
    private final ContactMergeLogRepository mergeLogRepository;

    public ContactResolutionService(DimContactRepository contactRepository,
                                    TenantRepository tenantRepository,
                                    ContactMergeLogRepository mergeLogRepository) {
        this.contactRepository = contactRepository;
        this.tenantRepository = tenantRepository;
        this.mergeLogRepository = mergeLogRepository;
    }

    /**
     * Resolve the request to a canonical contact: match by email, then
     * phone, or create. Tenant comes from {@link TenantContext};
     * {@code source} names the caller for the audit log.
     */
    public DimContact resolveContact(ResolveContactRequest request, String source) {
        // The source is checked first, so a blank source fails even for a request that would
        // otherwise match.
        if (source == null || source.isBlank()) {
            throw new IllegalArgumentException("source is required for the contact merge audit log");
        }
        // Whitespace-only values count as missing here and throughout, through blank.
        if (blank(request.email()) && blank(request.phone())) {
            throw new IllegalArgumentException("At least one of email or phone is required to resolve a contact");
        }
        Integer tenantId = TenantContext.getCurrentTenant();

        Optional<DimContact> match = Optional.empty();
        String matchedOn = null;
        if (!blank(request.email())) {
            match = contactRepository.findFirstByTenantIdAndEmailIgnoreCaseAndIsDeletedFalse(
                    tenantId, request.email().trim());
            if (match.isPresent()) matchedOn = MATCHED_ON_EMAIL;
        }
        // The phone is tried only when email is absent or found nothing, and it is compared
        // exactly after trimming, so differently formatted numbers do not match.
        if (match.isEmpty() && !blank(request.phone())) {
            match = contactRepository.findFirstByTenantIdAndPhoneAndIsDeletedFalse(
                    tenantId, request.phone().trim());
            if (match.isPresent()) matchedOn = MATCHED_ON_PHONE;
        }

        if (match.isPresent()) {
            return merge(match.get(), request, source, matchedOn);
        }
        return create(tenantId, request, source);
    }

    private DimContact create(Integer tenantId, ResolveContactRequest request, String source) {
        // An unknown tenant id fails here, before anything is saved; the match path never loads
        // the tenant.
        Tenant tenant = tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
        DimContact contact = new DimContact();
        contact.setTenant(tenant);
        // Missing names become the placeholders "Unknown" and "Contact", which merge later treats
        // as blank.
        contact.setFirstName(blank(request.firstName()) ? "Unknown" : request.firstName().trim());
        contact.setLastName(blank(request.lastName()) ? "Contact" : request.lastName().trim());
        contact.setEmail(nullIfBlank(request.email()));
        contact.setPhone(nullIfBlank(request.phone()));
        contact.setRole(nullIfBlank(request.role()));
        contact.setLinkedinUrl(nullIfBlank(request.linkedinUrl()));
        contact.setStatus("Active");
        contact.setCreatedAt(Instant.now());
        contact.setUpdatedAt(Instant.now());
        contact.setIsDeleted(false);
        // The saved instance is reassigned so that the log below gets the generated id.
        contact = contactRepository.save(contact);
        log(tenantId, contact.getId(), ACTION_CREATE, source, null, null);
        return contact;
    }

    private DimContact merge(DimContact contact, ResolveContactRequest request,
                             String source, String matchedOn) {
        List<String> filled = new ArrayList<>();
        // Each line fills one field on its own: a contact matched by phone with no email takes the
        // request's email, but a stored email is kept even when the request's differs.
        if (fillIfBlank(contact.getEmail(), request.email(), contact::setEmail)) filled.add("email");
        if (fillIfBlank(contact.getPhone(), request.phone(), contact::setPhone)) filled.add("phone");
        if (fillIfBlank(contact.getRole(), request.role(), contact::setRole)) filled.add("role");
        if (fillIfBlank(contact.getLinkedinUrl(), request.linkedinUrl(), contact::setLinkedinUrl)) filled.add("linkedinUrl");
        // Placeholder names ("Unknown"/"Contact" from a lean create) are
        // treated as blank so real names later backfill. Other existing
        // names are never overwritten.
        if (fillIfBlank(placeholderAsBlank(contact.getFirstName(), "Unknown"), request.firstName(), contact::setFirstName)) filled.add("firstName");
        // Only the exact placeholder counts, so a stored "unknown" in lower case is kept.
        if (fillIfBlank(placeholderAsBlank(contact.getLastName(), "Contact"), request.lastName(), contact::setLastName)) filled.add("lastName");

        // The save is skipped when nothing was filled, but the log is still written, with
        // fieldsFilled null.
        if (!filled.isEmpty()) {
            contact.setUpdatedAt(Instant.now());
            contactRepository.save(contact);
        }
        // Filled fields are joined in a fixed order, so filling phone and role logs "phone,role".
        log(contact.getTenant().getId(), contact.getId(), ACTION_MERGE, source, matchedOn,
                filled.isEmpty() ? null : String.join(",", filled));
        return contact;
    }

    private void log(Integer tenantId, Integer contactId, String action, String source,
                     String matchedOn, String fieldsFilled) {
        ContactMergeLog entry = new ContactMergeLog();
        entry.setTenantId(tenantId);
        entry.setContactId(contactId);
        entry.setAction(action);
        entry.setSource(source);
        entry.setMatchedOn(matchedOn);
        entry.setFieldsFilled(fieldsFilled);
        entry.setCreatedAt(Instant.now());
        mergeLogRepository.save(entry);
    }

    /** Fill a target field only when it is blank; never overwrite existing data. */
    private boolean fillIfBlank(String existing, String incoming, Consumer<String> setter) {
        // Returns whether it wrote, which drives the filled list; the incoming value is stored
        // trimmed.
        if (blank(existing) && !blank(incoming)) {
            setter.accept(incoming.trim());
            return true;
        }
        return false;
    }

    /** Treat a freshly-created lean contact's placeholder name as blank so real names can backfill. */
    private String placeholderAsBlank(String value, String placeholder) {
        // The check is exact and null-safe because equals is called on the placeholder.
        return placeholder.equals(value) ? null : value;
    }

    private boolean blank(String value) {
        return value == null || value.isBlank();
    }

    private String nullIfBlank(String value) {
        // create uses this so that blank inputs are stored as null and the rest are trimmed.
        return blank(value) ? null : value.trim();
    }
}
