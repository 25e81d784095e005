/*
 * Manages a tenant's quote forms and turns public submissions into stored records. Create, update,
 * delete and list take the tenant from TenantContext and store each form's field definitions as a
 * JSON string, which toDto parses back into a list. A public submission finds its form by an
 * unguessable token instead of a tenant. It then sets TenantContext from that form for the
 * duration of the call. If the submission carries an email or phone, it resolves a contact and
 * creates a lead, and in every case it saves a submission row holding the raw data as JSON.
 */
package org.fennelia.backendcore.service;

import java.security.SecureRandom;
import java.time.Instant;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.quoteform.QuoteFieldDefinition;
import org.fennelia.backendcore.dto.quoteform.QuoteFormDto;
import org.fennelia.backendcore.dto.quoteform.QuoteSubmissionPayload;
import org.fennelia.backendcore.dto.quoteform.UpsertQuoteFormPayload;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.DimContact;
import org.fennelia.backendcore.entity.DimQuoteForm;
import org.fennelia.backendcore.entity.FactLead;
import org.fennelia.backendcore.entity.FactQuoteSubmission;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.repository.BusinessRepository;
import org.fennelia.backendcore.repository.DimQuoteFormRepository;
import org.fennelia.backendcore.repository.FactLeadRepository;
import org.fennelia.backendcore.repository.FactQuoteSubmissionRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;

import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.ObjectMapper;

@Service
@Transactional
public class QuoteFormService {

    /**
     * These are the keys read from a submission's free-form data map; any other keys are kept only
     * inside the JSON copies.
     */
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_FIRST_NAME = "firstName";
    private static final String KEY_LAST_NAME = "lastName";
    private static final String KEY_COMPANY_NAME = "companyName";

    private final DimQuoteFormRepository formRepository;
    private final FactQuoteSubmissionRepository submissionRepository;
    private final FactLeadRepository leadRepository;
    private final BusinessRepository businessRepository;
    private final TenantRepository tenantRepository;
    private final ContactResolutionService contactResolutionService;
    private final ObjectMapper objectMapper;
    /**
     * This is the randomness source for public tokens, which act as the only credential for
     * submitting to a form.
     */
    private final SecureRandom random = new SecureRandom();

    public QuoteFormService(
            DimQuoteFormRepository formRepository,
            FactQuoteSubmissionRepository submissionRepository,
            FactLeadRepository leadRepository,
            BusinessRepository businessRepository,
            TenantRepository tenantRepository,
            ContactResolutionService contactResolutionService,
            ObjectMapper objectMapper
    ) {
        this.formRepository = formRepository;
        this.submissionRepository = submissionRepository;
        this.leadRepository = leadRepository;
        this.businessRepository = businessRepository;
        this.tenantRepository = tenantRepository;
        this.contactResolutionService = contactResolutionService;
        this.objectMapper = objectMapper;
    }

    @Transactional(readOnly = true)
    public List<QuoteFormDto> listForms() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return formRepository.findByTenantIdAndIsDeletedFalse(tenantId).stream().map(this::toDto).toList();
    }

    /**
     * The tenant must exist before anything is built, and the public token is generated only here,
     * so updates never change a form's token.
     */
    public QuoteFormDto createForm(UpsertQuoteFormPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        Tenant tenant = tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));

        DimQuoteForm form = new DimQuoteForm();
        form.setTenant(tenant);
        form.setPublicToken(generatePublicToken());
        applyPayload(form, payload, tenantId);
        form.setIsDeleted(false);
        // Each timestamp comes from its own Instant.now() call, so createdAt and updatedAt can
        // differ by a tiny amount.
        form.setCreatedAt(Instant.now());
        form.setCreatedBy(TenantContext.getCurrentUser());
        form.setUpdatedAt(Instant.now());
        form.setUpdatedBy(TenantContext.getCurrentUser());
        return toDto(formRepository.save(form));
    }

    /**
     * Only a non-deleted form of the current tenant can be updated; applyPayload overwrites every
     * editable field, so omitting businessId detaches the form from its business.
     */
    public QuoteFormDto updateForm(Long formId, UpsertQuoteFormPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        DimQuoteForm form = formRepository.findByIdAndTenantIdAndIsDeletedFalse(formId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Quote form not found with ID: " + formId));
        applyPayload(form, payload, tenantId);
        form.setUpdatedAt(Instant.now());
        form.setUpdatedBy(TenantContext.getCurrentUser());
        return toDto(formRepository.save(form));
    }

    /**
     * This is a soft delete: the row stays, but every lookup here filters on isDeleted false, so
     * deleting the same form twice throws not found.
     */
    public void deleteForm(Long formId) {
        Integer tenantId = TenantContext.getCurrentTenant();
        DimQuoteForm form = formRepository.findByIdAndTenantIdAndIsDeletedFalse(formId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Quote form not found with ID: " + formId));
        form.setIsDeleted(true);
        formRepository.save(form);
    }

    /**
     * The token lookup also requires the form to be active, so deactivating a form stops
     * submissions while keeping it listed.
     */
    public void submitPublic(String publicToken, QuoteSubmissionPayload payload) {
        DimQuoteForm form = formRepository.findByPublicTokenAndIsActiveTrueAndIsDeletedFalse(publicToken)
                .orElseThrow(() -> new IllegalArgumentException("Quote form not found or inactive"));

        // Null data is treated as an empty map, which skips contact resolution and stores the
        // submission JSON as "{}".
        Map<String, String> data = payload.getData() != null ? payload.getData() : Map.of();
        Integer tenantId = form.getTenant().getId();

        // The tenant comes from the form because a public caller has none. The finally block
        // clears the context instead of restoring any earlier value.
        TenantContext.setCurrentTenant(tenantId);
        try {
            Integer contactId = null;
            Long leadId = null;

            String email = data.get(KEY_EMAIL);
            String phone = data.get(KEY_PHONE);
            // A contact and lead are created only when email or phone is non-blank; for example,
            // data containing only {"firstName":"Ana"} saves a submission with null contactId and
            // leadId.
            if (notBlank(email) || notBlank(phone)) {
                DimContact contact = contactResolutionService.resolveContact(
                        new ContactResolutionService.ResolveContactRequest(
                                email,
                                phone,
                                data.get(KEY_FIRST_NAME),
                                data.get(KEY_LAST_NAME),
                                null,
                                null
                        ),
                        "QUOTE_FORM"
                );
                contactId = contact.getId();

                FactLead lead = new FactLead();
                lead.setTenant(form.getTenant());
                lead.setBusiness(form.getBusiness());
                // Names are taken from the resolved contact, while email and phone are taken from
                // the submission as typed.
                lead.setFirstName(contact.getFirstName());
                lead.setLastName(contact.getLastName());
                lead.setEmail(email);
                lead.setPhone(phone);
                lead.setCompanyName(data.get(KEY_COMPANY_NAME));
                lead.setContact(contact);
                lead.setSource("QUOTE_FORM");
                lead.setStatus("New");
                // The lead's description holds the entire submitted data as JSON, including fields
                // that have no lead column.
                lead.setDescription(writeJson(data));
                lead.setCreatedAt(Instant.now());
                lead.setUpdatedAt(Instant.now());
                lead.setIsDeleted(false);
                leadId = leadRepository.save(lead).getId();
            }

            // The submission is saved whether or not a lead was created.
            FactQuoteSubmission submission = new FactQuoteSubmission();
            submission.setTenantId(tenantId);
            submission.setForm(form);
            submission.setContactId(contactId);
            submission.setLeadId(leadId);
            submission.setSubmittedDataJson(writeJson(data));
            submission.setCreatedAt(Instant.now());
            submissionRepository.save(submission);
        } finally {
            TenantContext.clear();
        }
    }

    /**
     * Both create and update use this method. A given business ID must belong to the same tenant
     * and not be deleted, or the whole call fails before saving.
     */
    private void applyPayload(DimQuoteForm form, UpsertQuoteFormPayload payload, Integer tenantId) {
        form.setName(payload.getName());
        form.setFieldsJson(writeJson(payload.getFields()));
        form.setIsActive(payload.isActive());
        if (payload.getBusinessId() != null) {
            Business business = businessRepository.findByIdAndTenantIdAndIsDeletedFalse(payload.getBusinessId(), tenantId)
                    .orElseThrow(() -> new IllegalArgumentException("Business not found with ID: " + payload.getBusinessId()));
            form.setBusiness(business);
        } else {
            form.setBusiness(null);
        }
    }

    private String generatePublicToken() {
        // 24 random bytes encode to exactly 32 URL-safe Base64 characters, since 24 is divisible
        // by 3 and no padding would be needed.
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private boolean notBlank(String value) {
        return value != null && !value.isBlank();
    }

    /**
     * Null becomes the literal "{}", including for a null fields list, which readFields reads back
     * as an empty list.
     */
    private String writeJson(Object value) {
        if (value == null) {
            return "{}";
        }
        // With the tools.jackson ObjectMapper, serialisation failures are unchecked exceptions,
        // which propagate and roll back the surrounding transaction.
        return objectMapper.writeValueAsString(value);
    }

    /**
     * Null, blank or "{}" stored JSON reads back as an empty list instead of failing.
     */
    private List<QuoteFieldDefinition> readFields(String json) {
        if (json == null || json.isBlank() || "{}".equals(json.trim())) {
            return List.of();
        }
        // The element type of the anonymous TypeReference is inferred from the return type as a
        // list of QuoteFieldDefinition.
        return objectMapper.readValue(json, new TypeReference<>() {});
    }

    /**
     * A form without a business yields null business ID and name, and a null isActive is reported
     * as false.
     */
    private QuoteFormDto toDto(DimQuoteForm form) {
        Business business = form.getBusiness();
        return new QuoteFormDto(
                form.getId(),
                business != null ? business.getId() : null,
                business != null ? business.getName() : null,
                form.getName(),
                form.getPublicToken(),
                readFields(form.getFieldsJson()),
                Boolean.TRUE.equals(form.getIsActive()),
                form.getCreatedAt(),
                form.getUpdatedAt()
        );
    }
}
