/*
 * Handles contact webhook events for the current tenant: creating a contact, reading one or a page
 * of them, updating one and soft-deleting one. Each handler checks the event name, maps the JSON
 * body to the matching payload class and dispatches to a private method. Unknown events raise
 * IllegalArgumentException. Every contact read filters by the context tenant and excludes
 * soft-deleted contacts. Links between a contact and businesses are separate ContactBusiness rows.
 * Create and update write them through resolveBusinesses and saveContactBusinesses, and toDetail
 * reads them back to add business ids to each response.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.crm.ContactDetailResponse;
import org.fennelia.backendcore.dto.crm.payload.CreateContactPayload;
import org.fennelia.backendcore.dto.crm.payload.GetContactListPayload;
import org.fennelia.backendcore.dto.crm.payload.GetContactPayload;
import org.fennelia.backendcore.dto.crm.payload.SoftDeleteContactPayload;
import org.fennelia.backendcore.dto.crm.payload.UpdateContactPayload;
import org.fennelia.backendcore.dto.shared.TenantEntityCommand;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.ContactBusiness;
import org.fennelia.backendcore.entity.DimContact;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.mapper.CrmEntityMapper;
import org.fennelia.backendcore.repository.BusinessRepository;
import org.fennelia.backendcore.repository.ContactBusinessRepository;
import org.fennelia.backendcore.repository.DimContactRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

@Service
@Transactional
public class ContactService {

    private final DimContactRepository dimContactRepository;
    private final BusinessRepository businessRepository;
    private final ContactBusinessRepository contactBusinessRepository;
    private final TenantRepository tenantRepository;
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Converts payloads into DimContact entities, applies updates to them and stamps update
     * metadata.
     */
    private final CrmEntityMapper entityMapper;

    public ContactService(
        DimContactRepository dimContactRepository,
        BusinessRepository businessRepository,
        ContactBusinessRepository contactBusinessRepository,
        TenantRepository tenantRepository,
        WebhookPayloadMapper payloadMapper,
        CrmEntityMapper entityMapper
    ) {
        this.dimContactRepository = dimContactRepository;
        this.businessRepository = businessRepository;
        this.contactBusinessRepository = contactBusinessRepository;
        this.tenantRepository = tenantRepository;
        this.payloadMapper = payloadMapper;
        this.entityMapper = entityMapper;
    }

    /**
     * The tenant is loaded before the event is checked, so a missing tenant fails even for an
     * unknown event. It is passed in the command so that createContact does not load it again.
     */
    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        Tenant tenant = requireTenant();

        return switch (normalizedEvent) {
            case "CREATE_CONTACT" -> createContact(TenantEntityCommand.of(
                payloadMapper.map(body, CreateContactPayload.class),
                tenant
            ));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * requireTenant here only checks that the tenant exists. GET_CONTACT_LIST returns a Spring
     * Page whose items are each turned into a detail response.
     */
    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        requireTenant();

        return switch (normalizedEvent) {
            case "GET_CONTACT" -> toDetail(getContact(payloadMapper.map(body, GetContactPayload.class)));
            case "GET_CONTACT_LIST" -> getContactList(payloadMapper.map(body, GetContactListPayload.class)).map(this::toDetail);
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Both events go through getContact, so they act only on a non-deleted contact of the context
     * tenant.
     */
    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "UPDATE_CONTACT" -> updateContact(payloadMapper.map(body, UpdateContactPayload.class));
            case "SOFT_DELETE_CONTACT" -> softDeleteContact(payloadMapper.map(body, SoftDeleteContactPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    private Map<String, Object> createContact(TenantEntityCommand<CreateContactPayload> command) {
        CreateContactPayload payload = command.payload();
        
        // Names are required only on create, and whitespace-only names are rejected.
        if (payload.getFirstName() == null || payload.getFirstName().trim().isEmpty() ||
            payload.getLastName() == null || payload.getLastName().trim().isEmpty()) {
            throw new IllegalArgumentException("First name and Last name are required");
        }

        // Businesses are resolved before the contact is saved, so an unknown or other-tenant
        // business id fails before anything is written.
        List<Business> businesses = resolveBusinesses(payload.getBusinessIds(), command.tenant().getId());

        DimContact contact = entityMapper.toContact(payload, command.tenant(), null);
        contact = dimContactRepository.save(contact);

        // Links need the generated contact id, so they are written after the save.
        saveContactBusinesses(contact.getId(), command.tenant().getId(), businesses);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Contact created successfully");
        response.put("contactId", contact.getId());
        return response;
    }

    /**
     * Takes the id from the payload and uses the same tenant-scoped lookup as the Integer overload
     * below.
     */
    private DimContact getContact(GetContactPayload payload) {
        Integer contactId = payload.getContactId();
        if (contactId == null) {
            throw new IllegalArgumentException("Contact ID is required");
        }
        return dimContactRepository.findByIdAndTenantIdAndIsDeletedFalse(contactId, TenantContext.getCurrentTenant())
            .orElseThrow(() -> new IllegalArgumentException("Contact not found with ID: " + contactId));
    }

    private Page<DimContact> getContactList(GetContactListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // PageRequest.of takes a zero-based page number and needs a size of at least one.
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize());

        // A blank status is ignored and all non-deleted contacts are listed; a non-blank status is
        // passed untrimmed.
        if (payload.getStatus() != null && !payload.getStatus().trim().isEmpty()) {
            return dimContactRepository.findByTenantIdAndStatusAndIsDeletedFalse(tenantId, payload.getStatus(), pageable);
        }
        return dimContactRepository.findByTenantIdAndIsDeletedFalse(tenantId, pageable);
    }

    private Map<String, Object> updateContact(UpdateContactPayload payload) {
        // An already soft-deleted contact is reported as not found, so updating it or deleting it
        // again fails.
        DimContact contact = getContact(payload.getContactId());
        
        entityMapper.updateContact(payload, contact);
        dimContactRepository.save(contact);

        // A null businessIds leaves the links alone, while an empty list removes them all and
        // saves none.
        if (payload.getBusinessIds() != null) {
            // Resolution runs before the delete, so a bad business id fails with the existing
            // links untouched.
            List<Business> businesses = resolveBusinesses(payload.getBusinessIds(), TenantContext.getCurrentTenant());
            
            contactBusinessRepository.deleteByContactId(contact.getId());
            saveContactBusinesses(contact.getId(), TenantContext.getCurrentTenant(), businesses);
        }

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Contact updated successfully");
        response.put("contactId", contact.getId());
        return response;
    }

    private Map<String, Object> softDeleteContact(SoftDeleteContactPayload payload) {
        DimContact contact = getContact(payload.getContactId());

        // Only the flag changes; the row and its business links stay, and later reads skip it
        // through the not-deleted filters.
        contact.setIsDeleted(true);
        entityMapper.stampUpdate(contact);
        dimContactRepository.save(contact);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Contact soft deleted successfully");
        response.put("contactId", contact.getId());
        return response;
    }

    private DimContact getContact(Integer contactId) {
        if (contactId == null) {
            throw new IllegalArgumentException("Contact ID is required");
        }
        return dimContactRepository.findByIdAndTenantIdAndIsDeletedFalse(contactId, TenantContext.getCurrentTenant())
            .orElseThrow(() -> new IllegalArgumentException("Contact not found with ID: " + contactId));
    }

    private List<Business> resolveBusinesses(List<Integer> businessIds, Integer tenantId) {
        // A null list means no businesses. Each id, duplicates included, yields one Business in
        // order, and the first unknown id stops the whole call.
        if (businessIds == null) {
            return List.of();
        }
        return businessIds.stream()
            .map(id -> businessRepository.findByIdAndTenantIdAndIsDeletedFalse(id, tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Business not found with ID: " + id)))
            .toList();
    }

    /**
     * Each link is inserted as a new non-deleted row; updateContact removes the old rows before
     * calling this.
     */
    private void saveContactBusinesses(Integer contactId, Integer tenantId, List<Business> businesses) {
        for (Business business : businesses) {
            ContactBusiness cb = new ContactBusiness();
            cb.setTenantId(tenantId);
            cb.setContactId(contactId);
            cb.setBusinessId(business.getId());
            cb.setIsDeleted(false);
            cb.setCreatedAt(Instant.now());
            cb.setCreatedBy(TenantContext.getCurrentUser());
            cb.setUpdatedAt(Instant.now());
            contactBusinessRepository.save(cb);
        }
    }

    private ContactDetailResponse toDetail(DimContact contact) {
        // Only non-deleted links count. This runs one query per contact, so a listed page issues
        // one query per item.
        List<Integer> businessIds = contactBusinessRepository.findByContactIdAndIsDeletedFalse(contact.getId())
            .stream()
            .map(ContactBusiness::getBusinessId)
            .toList();
        return new ContactDetailResponse(contact, businessIds);
    }

    /**
     * Fails with IllegalArgumentException when the context tenant id has no Tenant row.
     */
    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
            .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }
}
