/*
 * Builds CRM entities (companies, contacts, opportunities, opportunity status logs, invoices and
 * leads) from create payloads, and applies update payloads to existing entities. Each to… method
 * copies the payload fields, attaches the related entities passed in, fills defaults from
 * EntityMappingHelper or fixed strings, and then calls an after…Create hook with the payload and
 * the built entity. Each update… method copies only the non-null payload fields, so it can never
 * clear a field to null, and then stamps the update time and the user id read from TenantContext.
 * Nothing here saves anything; the caller persists the returned or changed entity.
 */
package org.fennelia.backendcore.mapper;

import java.time.Instant;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.fennelia.backendcore.dto.crm.payload.CreateClientPayload;
import org.fennelia.backendcore.dto.crm.payload.CreateContactPayload;
import org.fennelia.backendcore.dto.crm.payload.CreateInvoicePayload;
import org.fennelia.backendcore.dto.crm.payload.CreateLeadPayload;
import org.fennelia.backendcore.dto.crm.payload.CreateOpportunityPayload;
import org.fennelia.backendcore.dto.crm.payload.UpdateClientPayload;
import org.fennelia.backendcore.dto.crm.payload.UpdateContactPayload;
import org.fennelia.backendcore.dto.crm.payload.UpdateInvoicePayload;
import org.fennelia.backendcore.dto.crm.payload.UpdateLeadPayload;
import org.fennelia.backendcore.dto.crm.payload.UpdateOpportunityPayload;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.DimCompany;
import org.fennelia.backendcore.entity.DimContact;
import org.fennelia.backendcore.entity.DimWallet;
import org.fennelia.backendcore.entity.FactInvoice;
import org.fennelia.backendcore.entity.FactLead;
import org.fennelia.backendcore.entity.FactOpportunity;
import org.fennelia.backendcore.entity.FactOpportunityLog;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.util.TenantContext;

@Component
public class CrmEntityMapperImpl implements CrmEntityMapper {
    /**
     * Supplies the null fallbacks that toOpportunity and toInvoice use: zero amounts, currency and
     * invoice dates.
     */
    private final EntityMappingHelper entityMappingHelper;

    @Autowired
    public CrmEntityMapperImpl(EntityMappingHelper entityMappingHelper) {
        this.entityMappingHelper = entityMappingHelper;
    }

    @Override
    public DimCompany toCompany(CreateClientPayload payload, Tenant tenant, Business business) {
        // Null is returned only when every argument is null. A null payload with a tenant still
        // gives a company that carries just the tenant, the business and "Active".
        if (payload == null && tenant == null && business == null) {
            return null;
        }
        DimCompany dimCompany = new DimCompany();
        if (payload != null) {
            dimCompany.setCompanyName(payload.getCompanyName());
            dimCompany.setIndustry(payload.getIndustry());
            dimCompany.setEmail(payload.getEmail());
            dimCompany.setPhone(payload.getPhone());
            dimCompany.setCountry(payload.getCountry());
            dimCompany.setNotes(payload.getNotes());
        }
        dimCompany.setTenant(tenant);
        dimCompany.setBusiness(business);
        // Status is set to "Active" whatever the payload holds, and updateCompany never changes it
        // afterwards.
        dimCompany.setStatus("Active");
        // The hook runs last, so it sees every field already set. Its payload argument may be null
        // when only tenant or business were given.
        afterCompanyCreate(payload, dimCompany);
        return dimCompany;
    }

    /**
     * Partial update: each non-null payload field overwrites the entity, and each null field
     * leaves the stored value alone. entity must be non-null whenever payload is non-null, or the
     * setters throw.
     */
    @Override
    public void updateCompany(UpdateClientPayload payload, DimCompany entity) {
        if (payload == null) {
            return;
        }
        if (payload.getCompanyName() != null) {
            entity.setCompanyName(payload.getCompanyName());
        }
        if (payload.getIndustry() != null) {
            entity.setIndustry(payload.getIndustry());
        }
        if (payload.getEmail() != null) {
            entity.setEmail(payload.getEmail());
        }
        if (payload.getPhone() != null) {
            entity.setPhone(payload.getPhone());
        }
        if (payload.getCountry() != null) {
            entity.setCountry(payload.getCountry());
        }
        if (payload.getNotes() != null) {
            entity.setNotes(payload.getNotes());
        }
        // The audit stamp is written after the field copies and without any check, so a payload
        // whose fields are all null still marks the entity as updated now by the current user.
        entity.setUpdatedAt(Instant.now());
        entity.setUpdatedBy(TenantContext.getCurrentUser());
    }

    /**
     * Returns null only when all three arguments are null, so a contact is still built, with a
     * null company, when just company is missing.
     */
    @Override
    public DimContact toContact(CreateContactPayload payload, Tenant tenant, DimCompany company) {
        if (payload == null && tenant == null && company == null) {
            return null;
        }
        DimContact dimContact = new DimContact();
        if (payload != null) {
            dimContact.setFirstName(payload.getFirstName());
            dimContact.setLastName(payload.getLastName());
            dimContact.setEmail(payload.getEmail());
            dimContact.setPhone(payload.getPhone());
            dimContact.setRole(payload.getRole());
        }
        dimContact.setTenant(tenant);
        dimContact.setCompany(company);
        dimContact.setStatus("Active");
        afterContactCreate(payload, dimContact);
        return dimContact;
    }

    /**
     * Same partial-update rule as updateCompany: null fields keep their stored values, and status
     * is not among the copied fields.
     */
    @Override
    public void updateContact(UpdateContactPayload payload, DimContact entity) {
        if (payload == null) {
            return;
        }
        if (payload.getFirstName() != null) {
            entity.setFirstName(payload.getFirstName());
        }
        if (payload.getLastName() != null) {
            entity.setLastName(payload.getLastName());
        }
        if (payload.getEmail() != null) {
            entity.setEmail(payload.getEmail());
        }
        if (payload.getPhone() != null) {
            entity.setPhone(payload.getPhone());
        }
        if (payload.getRole() != null) {
            entity.setRole(payload.getRole());
        }
        entity.setUpdatedAt(Instant.now());
        entity.setUpdatedBy(TenantContext.getCurrentUser());
    }

    /**
     * Unlike toCompany, this sets no status outside the payload block. With a null payload,
     * status, probability, deal value and currency keep whatever a new FactOpportunity starts
     * with.
     */
    @Override
    public FactOpportunity toOpportunity(CreateOpportunityPayload payload, Tenant tenant, DimCompany company, DimContact contact, User assignedTo) {
        if (payload == null && tenant == null && company == null && contact == null && assignedTo == null) {
            return null;
        }
        FactOpportunity factOpportunity = new FactOpportunity();
        if (payload != null) {
            factOpportunity.setTitle(payload.getTitle());
            factOpportunity.setSource(payload.getSource());
            factOpportunity.setExpectedCloseDate(payload.getExpectedCloseDate());
            factOpportunity.setNotes(payload.getNotes());
            // Missing values fall back as follows: a payload holding only a title gives status
            // "New", probability 0, deal value 0 and currency "USD".
            if (payload.getStatus() != null) {
                factOpportunity.setStatus(payload.getStatus());
            } else {
                factOpportunity.setStatus("New");
            }
            if (payload.getProbability() != null) {
                factOpportunity.setProbability(payload.getProbability());
            } else {
                factOpportunity.setProbability(0);
            }
            factOpportunity.setDealValue(entityMappingHelper.defaultZero(payload.getDealValue()));
            factOpportunity.setCurrency(entityMappingHelper.defaultCurrency(payload.getCurrency()));
        }
        factOpportunity.setTenant(tenant);
        factOpportunity.setCompany(company);
        factOpportunity.setContact(contact);
        factOpportunity.setAssignedTo(assignedTo);
        afterOpportunityCreate(payload, factOpportunity);
        return factOpportunity;
    }

    /**
     * No defaults apply on update. A null deal value or currency leaves the stored value in place,
     * and status is not copied at all.
     */
    @Override
    public void updateOpportunity(UpdateOpportunityPayload payload, FactOpportunity entity) {
        if (payload == null) {
            return;
        }
        if (payload.getTitle() != null) {
            entity.setTitle(payload.getTitle());
        }
        if (payload.getSource() != null) {
            entity.setSource(payload.getSource());
        }
        if (payload.getProbability() != null) {
            entity.setProbability(payload.getProbability());
        }
        if (payload.getDealValue() != null) {
            entity.setDealValue(payload.getDealValue());
        }
        if (payload.getCurrency() != null) {
            entity.setCurrency(payload.getCurrency());
        }
        if (payload.getExpectedCloseDate() != null) {
            entity.setExpectedCloseDate(payload.getExpectedCloseDate());
        }
        if (payload.getNotes() != null) {
            entity.setNotes(payload.getNotes());
        }
        entity.setUpdatedAt(Instant.now());
        entity.setUpdatedBy(TenantContext.getCurrentUser());
    }

    /**
     * Builds one status-change row with no payload. changedAt and changedBy come from the moment
     * of this call and the TenantContext user at that time. Returns null only when all four
     * arguments are null.
     */
    @Override
    public FactOpportunityLog toOpportunityLog(Tenant tenant, FactOpportunity opportunity, String oldStatus, String newStatus) {
        if (tenant == null && opportunity == null && oldStatus == null && newStatus == null) {
            return null;
        }
        FactOpportunityLog factOpportunityLog = new FactOpportunityLog();
        factOpportunityLog.setTenant(tenant);
        factOpportunityLog.setOpportunity(opportunity);
        factOpportunityLog.setOldStatus(oldStatus);
        factOpportunityLog.setNewStatus(newStatus);
        factOpportunityLog.setChangedAt(Instant.now());
        factOpportunityLog.setChangedBy(TenantContext.getCurrentUser());
        return factOpportunityLog;
    }

    /**
     * Amount is copied as given, with no fallback. Tax, currency and both dates fall back through
     * EntityMappingHelper when null.
     */
    @Override
    public FactInvoice toInvoice(CreateInvoicePayload payload, Tenant tenant, FactOpportunity opportunity, DimWallet wallet, DimCompany client) {
        if (payload == null && tenant == null && opportunity == null && wallet == null && client == null) {
            return null;
        }
        FactInvoice factInvoice = new FactInvoice();
        if (payload != null) {
            factInvoice.setInvoiceNo(payload.getInvoiceNo());
            factInvoice.setAmount(payload.getAmount());
            factInvoice.setNotes(payload.getNotes());
            factInvoice.setTaxAmount(entityMappingHelper.defaultZero(payload.getTaxAmount()));
            factInvoice.setCurrency(entityMappingHelper.defaultCurrency(payload.getCurrency()));
            // With both dates absent, the issue date is today and the due date is 30 days after
            // today. A given issue date does not move the default due date, which is still counted
            // from today.
            factInvoice.setIssueDate(entityMappingHelper.defaultIssueDate(payload.getIssueDate()));
            factInvoice.setDueDate(entityMappingHelper.defaultDueDate(payload.getDueDate()));
        }
        factInvoice.setTenant(tenant);
        factInvoice.setOpportunity(opportunity);
        factInvoice.setWallet(wallet);
        factInvoice.setClient(client);
        // Status is set to "Draft" after the payload copy, so every new invoice starts as "Draft"
        // whatever the payload holds.
        factInvoice.setStatus("Draft");
        afterInvoiceCreate(payload, factInvoice);
        return factInvoice;
    }

    /**
     * Partial update of invoice fields. Issue date and status are not copied, and null fields keep
     * their stored values.
     */
    @Override
    public void updateInvoice(UpdateInvoicePayload payload, FactInvoice entity) {
        if (payload == null) {
            return;
        }
        if (payload.getInvoiceNo() != null) {
            entity.setInvoiceNo(payload.getInvoiceNo());
        }
        if (payload.getAmount() != null) {
            entity.setAmount(payload.getAmount());
        }
        if (payload.getTaxAmount() != null) {
            entity.setTaxAmount(payload.getTaxAmount());
        }
        if (payload.getCurrency() != null) {
            entity.setCurrency(payload.getCurrency());
        }
        if (payload.getDueDate() != null) {
            entity.setDueDate(payload.getDueDate());
        }
        if (payload.getNotes() != null) {
            entity.setNotes(payload.getNotes());
        }
        entity.setUpdatedAt(Instant.now());
        entity.setUpdatedBy(TenantContext.getCurrentUser());
    }

    /**
     * Score is copied as given and may stay null. Only status gets a fallback, "New", and only
     * when a payload is present.
     */
    @Override
    public FactLead toLead(CreateLeadPayload payload, Tenant tenant, User assignedTo) {
        if (payload == null && tenant == null && assignedTo == null) {
            return null;
        }
        FactLead factLead = new FactLead();
        if (payload != null) {
            factLead.setFirstName(payload.getFirstName());
            factLead.setLastName(payload.getLastName());
            factLead.setEmail(payload.getEmail());
            factLead.setPhone(payload.getPhone());
            factLead.setCompanyName(payload.getCompanyName());
            factLead.setSource(payload.getSource());
            factLead.setNotes(payload.getNotes());
            factLead.setScore(payload.getScore());
            if (payload.getStatus() != null) {
                factLead.setStatus(payload.getStatus());
            } else {
                factLead.setStatus("New");
            }
        }
        factLead.setTenant(tenant);
        factLead.setAssignedTo(assignedTo);
        afterLeadCreate(payload, factLead);
        return factLead;
    }

    /**
     * Unlike updateCompany and updateContact, status is among the copied fields here, so a
     * non-null payload status replaces the lead's status directly.
     */
    @Override
    public void updateLead(UpdateLeadPayload payload, FactLead entity) {
        if (payload == null) {
            return;
        }
        if (payload.getFirstName() != null) {
            entity.setFirstName(payload.getFirstName());
        }
        if (payload.getLastName() != null) {
            entity.setLastName(payload.getLastName());
        }
        if (payload.getEmail() != null) {
            entity.setEmail(payload.getEmail());
        }
        if (payload.getPhone() != null) {
            entity.setPhone(payload.getPhone());
        }
        if (payload.getCompanyName() != null) {
            entity.setCompanyName(payload.getCompanyName());
        }
        if (payload.getSource() != null) {
            entity.setSource(payload.getSource());
        }
        if (payload.getStatus() != null) {
            entity.setStatus(payload.getStatus());
        }
        if (payload.getScore() != null) {
            entity.setScore(payload.getScore());
        }
        if (payload.getNotes() != null) {
            entity.setNotes(payload.getNotes());
        }
        entity.setUpdatedAt(Instant.now());
        entity.setUpdatedBy(TenantContext.getCurrentUser());
    }
}
