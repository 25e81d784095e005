/*
 * Turns CRM create payloads into new company, contact, opportunity, invoice and lead entities,
 * applies update payloads onto existing ones, and builds opportunity status-change log records.
 * MapStruct generates the implementation as a Spring bean, with EntityMappingHelper passed in
 * through its constructor. Each create method sets only the targets it lists, then its
 * @AfterMapping hook calls the matching stampCreate overload to fill the deletion flag and
 * creation audit fields. Update methods copy only non-null payload values and always set updatedAt
 * and updatedBy from the clock and TenantContext. stampUpdate is a separate, type-switched audit
 * stamp that callers invoke themselves.
 */
package org.fennelia.backendcore.mapper;

import java.time.Instant;

import org.mapstruct.AfterMapping;
import org.mapstruct.BeanMapping;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;
import org.mapstruct.NullValuePropertyMappingStrategy;
import org.mapstruct.ReportingPolicy;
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

/**
 * MapStruct bindings for CRM domain entities (Clients, Contacts, Deals/Opportunities, Invoices, Leads).
 *
 * Contains create mappings from CRM payloads to entities and partial-update mappings
 * from update payloads onto existing entities.
 *
 * Business rules materialized through MapStruct:
 *   - {@code defaultValue} on payload fields → default when the payload omits the field
 *   - {@code qualifiedByName} → scalar fallback via {@link EntityMappingHelper}
 *
 * Audit stamping on create ({@code createdAt/createdBy}, {@code updatedAt},
 * {@code isDeleted=false}) is applied AFTER mapping via {@link AfterMapping}.
 */
@Mapper(componentModel = "spring",
        uses = EntityMappingHelper.class,
        unmappedTargetPolicy = ReportingPolicy.IGNORE,
        injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface CrmEntityMapper {

    // ── Client / Company ──────────────────────────────────────────────────

    @BeanMapping(ignoreByDefault = true)
    @Mappings({
            // Because ignoreByDefault is true, only the targets listed here are written, so the
            // id, audit fields and deletion flag stay unset until afterCompanyCreate runs. The
            // tenant and business arrive as entities the caller has already resolved, and status
            // is always "Active" whatever the payload carries.
            @Mapping(target = "tenant",      source = "tenant"),
            @Mapping(target = "business",    source = "business"),
            @Mapping(target = "companyName",  source = "payload.companyName"),
            @Mapping(target = "industry",    source = "payload.industry"),
            @Mapping(target = "email",       source = "payload.email"),
            @Mapping(target = "phone",         source = "payload.phone"),
            @Mapping(target = "country",     source = "payload.country"),
            @Mapping(target = "notes",       source = "payload.notes"),
            @Mapping(target = "status",      constant = "Active"),
    })
    DimCompany toCompany(CreateClientPayload payload, Tenant tenant, Business business);

    /**
     * MapStruct calls this at the end of the generated toCompany, after every listed field is set,
     * so the audit values are written last on a fully mapped entity.
     */
    @AfterMapping
    default void afterCompanyCreate(CreateClientPayload payload, @MappingTarget DimCompany entity) {
        // The static type DimCompany picks the DimCompany overload of stampCreate at compile time.
        stampCreate(entity);
    }

    /**
     * {@code NullValuePropertyMappingStrategy.IGNORE}: properties that are null in the
     * update payload leave the existing entity value unchanged.
     */
    @BeanMapping(ignoreByDefault = true, nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    @Mappings({
            @Mapping(target = "companyName",  source = "companyName"),
            @Mapping(target = "industry",    source = "industry"),
            @Mapping(target = "email",       source = "email"),
            @Mapping(target = "phone",         source = "phone"),
            @Mapping(target = "country",     source = "country"),
            @Mapping(target = "notes",       source = "notes"),
            @Mapping(target = "updatedAt",   expression = "java(java.time.Instant.now())"),
            @Mapping(target = "updatedBy",   expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())"),
    })
    void updateCompany(UpdateClientPayload payload, @MappingTarget DimCompany company);

    // ── Contact ───────────────────────────────────────────────────────────

    @BeanMapping(ignoreByDefault = true)
    @Mappings({
            // The owning company is passed in as an entity rather than read from the payload, and
            // status is fixed to "Active" on every new contact.
            @Mapping(target = "tenant",    source = "tenant"),
            @Mapping(target = "company",   source = "company"),
            @Mapping(target = "firstName", source = "payload.firstName"),
            @Mapping(target = "lastName",  source = "payload.lastName"),
            @Mapping(target = "email",     source = "payload.email"),
            @Mapping(target = "phone",       source = "payload.phone"),
            @Mapping(target = "role",      source = "payload.role"),
            @Mapping(target = "status",    constant = "Active"),
    })
    DimContact toContact(CreateContactPayload payload, Tenant tenant, DimCompany company);

    /**
     * Runs after toContact has filled the listed fields, then stamps creation time, creator and
     * isDeleted=false.
     */
    @AfterMapping
    default void afterContactCreate(CreateContactPayload payload, @MappingTarget DimContact entity) {
        stampCreate(entity);
    }

    /**
     * Null payload fields keep the stored values, and status is not mapped, so a contact's status
     * cannot change through this method.
     */
    @BeanMapping(ignoreByDefault = true, nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    @Mappings({
            @Mapping(target = "firstName", source = "firstName"),
            @Mapping(target = "lastName",  source = "lastName"),
            @Mapping(target = "email",     source = "email"),
            @Mapping(target = "phone",       source = "phone"),
            @Mapping(target = "role",      source = "role"),
            @Mapping(target = "updatedAt", expression = "java(java.time.Instant.now())"),
            @Mapping(target = "updatedBy", expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())"),
    })
    void updateContact(UpdateContactPayload payload, @MappingTarget DimContact contact);

    // ── Opportunity / Deal ────────────────────────────────────────────────

    /**
     * {@code defaultValue="0"} applies when the payload omits {@code probability}.
     * {@code dealValue} and {@code currency} use {@code qualifiedByName} to delegate
     * into {@link EntityMappingHelper} scalar fallbacks.
     */
    @BeanMapping(ignoreByDefault = true)
    @Mappings({
            // The company, contact and assigned user are resolved entities supplied by the caller;
            // this mapping only wires them in. When payload.status is null the target gets "New",
            // and when it is present it is copied as is, so "Won" stays "Won". A null probability
            // becomes the literal "0", converted to the target property's type.
            @Mapping(target = "tenant",            source = "tenant"),
            @Mapping(target = "company",           source = "company"),
            @Mapping(target = "contact",           source = "contact"),
            @Mapping(target = "assignedTo",        source = "assignedTo"),
            @Mapping(target = "title",             source = "payload.title"),
            @Mapping(target = "source",            source = "payload.source"),
            @Mapping(target = "expectedCloseDate", source = "payload.expectedCloseDate"),
            @Mapping(target = "notes",             source = "payload.notes"),
            @Mapping(target = "status",            source = "payload.status",  defaultValue = "New"),
            @Mapping(target = "probability",       source = "payload.probability", defaultValue = "0"),
            @Mapping(target = "dealValue",         source = "payload.dealValue",  qualifiedByName = "defaultZero"),
            @Mapping(target = "currency",          source = "payload.currency",   qualifiedByName = "defaultCurrency"),
    })
    FactOpportunity toOpportunity(CreateOpportunityPayload payload, Tenant tenant,
                                   DimCompany company, DimContact contact, User assignedTo);

    /**
     * Applies the creation stamp only after toOpportunity has set all the listed fields and
     * defaults.
     */
    @AfterMapping
    default void afterOpportunityCreate(CreateOpportunityPayload payload, @MappingTarget FactOpportunity entity) {
        stampCreate(entity);
    }

    /**
     * status and the company, contact and assignee links are absent from this list, so updates can
     * only change the scalar deal fields. The named defaults used on create do not apply here, so
     * a null dealValue or currency simply keeps the stored value.
     */
    @BeanMapping(ignoreByDefault = true, nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    @Mappings({
            // Every listed source is read from the update payload by the same name; the updatedAt
            // and updatedBy expressions run on every call, even when every other field is null.
            @Mapping(target = "title",             source = "title"),
            @Mapping(target = "source",            source = "source"),
            @Mapping(target = "probability",       source = "probability"),
            @Mapping(target = "dealValue",         source = "dealValue"),
            @Mapping(target = "currency",          source = "currency"),
            @Mapping(target = "expectedCloseDate", source = "expectedCloseDate"),
            @Mapping(target = "notes",             source = "notes"),
            @Mapping(target = "updatedAt",         expression = "java(java.time.Instant.now())"),
            @Mapping(target = "updatedBy",         expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())"),
    })
    void updateOpportunity(UpdateOpportunityPayload payload, @MappingTarget FactOpportunity opportunity);

    // ── Opportunity Log ───────────────────────────────────────────────────

    /** Audit record of an opportunity status change. */
    @BeanMapping(ignoreByDefault = true)
    @Mappings({
            // No @AfterMapping hook is defined for FactOpportunityLog, so the only timestamp and
            // actor are changedAt and changedBy, taken from the clock and TenantContext at call
            // time. Both status strings are stored exactly as passed, with no check that they
            // differ.
            @Mapping(target = "tenant",      source = "tenant"),
            @Mapping(target = "opportunity", source = "opportunity"),
            @Mapping(target = "oldStatus",   source = "oldStatus"),
            @Mapping(target = "newStatus",   source = "newStatus"),
            @Mapping(target = "changedAt",   expression = "java(java.time.Instant.now())"),
            @Mapping(target = "changedBy",   expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())"),
    })
    FactOpportunityLog toOpportunityLog(Tenant tenant, FactOpportunity opportunity,
                                         String oldStatus, String newStatus);

    // ── Invoice ───────────────────────────────────────────────────────────

    /**
     * Scalar fallbacks for taxAmount, currency, issueDate and dueDate are delegated
     * through {@code qualifiedByName} to {@link EntityMappingHelper}.
     */
    @BeanMapping(ignoreByDefault = true)
    @Mappings({
            // taxAmount, currency, issueDate and dueDate each pass the payload value, null
            // included, to the helper method registered under the given name, and that method's
            // return value is what gets stored. status is always "Draft" on creation, and the
            // links to opportunity, wallet and client are supplied by the caller.
            @Mapping(target = "tenant",      source = "tenant"),
            @Mapping(target = "opportunity", source = "opportunity"),
            @Mapping(target = "wallet",      source = "wallet"),
            @Mapping(target = "client",      source = "client"),
            @Mapping(target = "invoiceNo",   source = "payload.invoiceNo"),
            @Mapping(target = "amount",      source = "payload.amount"),
            @Mapping(target = "notes",       source = "payload.notes"),
            @Mapping(target = "taxAmount",   source = "payload.taxAmount",   qualifiedByName = "defaultZero"),
            @Mapping(target = "currency",    source = "payload.currency",    qualifiedByName = "defaultCurrency"),
            @Mapping(target = "issueDate",   source = "payload.issueDate",   qualifiedByName = "defaultIssueDate"),
            @Mapping(target = "dueDate",     source = "payload.dueDate",     qualifiedByName = "defaultDueDate"),
            @Mapping(target = "status",      constant = "Draft"),
    })
    FactInvoice toInvoice(CreateInvoicePayload payload, Tenant tenant,
                          FactOpportunity opportunity, DimWallet wallet, DimCompany client);

    /**
     * Stamps the invoice after toInvoice has filled its fields, including the helper-supplied
     * defaults.
     */
    @AfterMapping
    default void afterInvoiceCreate(CreateInvoicePayload payload, @MappingTarget FactInvoice entity) {
        stampCreate(entity);
    }

    /**
     * issueDate and status are not in this list, so an invoice's issue date and status stay as
     * they were set at creation or by other code.
     */
    @BeanMapping(ignoreByDefault = true, nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    @Mappings({
            // Unlike create, no named fallbacks are used here; a null taxAmount, currency or
            // dueDate leaves the stored value in place.
            @Mapping(target = "invoiceNo",  source = "invoiceNo"),
            @Mapping(target = "amount",     source = "amount"),
            @Mapping(target = "taxAmount",  source = "taxAmount"),
            @Mapping(target = "currency",   source = "currency"),
            @Mapping(target = "dueDate",    source = "dueDate"),
            @Mapping(target = "notes",      source = "notes"),
            @Mapping(target = "updatedAt",  expression = "java(java.time.Instant.now())"),
            @Mapping(target = "updatedBy",  expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())"),
    })
    void updateInvoice(UpdateInvoicePayload payload, @MappingTarget FactInvoice invoice);

    // ── Lead ──────────────────────────────────────────────────────────────

    @BeanMapping(ignoreByDefault = true)
    @Mappings({
            // Leads carry company details as a plain companyName string rather than a company
            // entity. score is copied straight through, with no default, so a null score stays
            // null, while a null status becomes "New".
            @Mapping(target = "tenant",      source = "tenant"),
            @Mapping(target = "assignedTo",  source = "assignedTo"),
            @Mapping(target = "firstName",   source = "payload.firstName"),
            @Mapping(target = "lastName",    source = "payload.lastName"),
            @Mapping(target = "email",       source = "payload.email"),
            @Mapping(target = "phone",         source = "payload.phone"),
            @Mapping(target = "companyName",  source = "payload.companyName"),
            @Mapping(target = "source",      source = "payload.source"),
            @Mapping(target = "notes",       source = "payload.notes"),
            @Mapping(target = "score",       source = "payload.score"),
            @Mapping(target = "status",      source = "payload.status",  defaultValue = "New"),
    })
    FactLead toLead(CreateLeadPayload payload, Tenant tenant, User assignedTo);

    /**
     * Runs after toLead has set all the listed fields and adds the creation audit fields.
     */
    @AfterMapping
    default void afterLeadCreate(CreateLeadPayload payload, @MappingTarget FactLead entity) {
        // Dispatches to the FactLead overload of stampCreate.
        stampCreate(entity);
    }

    /**
     * Unlike the other update methods, this one also maps status and score, so a lead's status can
     * be changed here; null values still keep what is stored.
     */
    @BeanMapping(ignoreByDefault = true, nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    @Mappings({
            // All nine fields are optional; only the non-null ones overwrite the lead.
            @Mapping(target = "firstName",   source = "firstName"),
            @Mapping(target = "lastName",    source = "lastName"),
            @Mapping(target = "email",       source = "email"),
            @Mapping(target = "phone",         source = "phone"),
            @Mapping(target = "companyName",  source = "companyName"),
            @Mapping(target = "source",      source = "source"),
            @Mapping(target = "status",      source = "status"),
            @Mapping(target = "score",       source = "score"),
            @Mapping(target = "notes",       source = "notes"),
            @Mapping(target = "updatedAt",   expression = "java(java.time.Instant.now())"),
            @Mapping(target = "updatedBy",   expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())"),
    })
    void updateLead(UpdateLeadPayload payload, @MappingTarget FactLead lead);

    // ── Audit‑stamp AfterMapping helpers ──────────────────────────────────
    //
    // isDeleted=false, createdAt=now, updatedAt=now, createdBy=currentUser
    // are applied here — AFTER the field mapping pass.

    default void stampCreate(FactLead entity) {
        // One Instant is read once and reused, so createdAt and updatedAt are identical on a
        // freshly created lead.
        Instant now = Instant.now();
        entity.setIsDeleted(false);
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        // The creator is whatever user id TenantContext holds on the current call; only createdBy
        // is set here, while updatedBy stays unset on creation.
        entity.setCreatedBy(TenantContext.getCurrentUser());
    }

    /**
     * Same stamping as the FactLead overload: a single timestamp for createdAt and updatedAt,
     * isDeleted=false, and the creator from TenantContext.
     */
    default void stampCreate(DimCompany entity) {
        Instant now = Instant.now();
        entity.setIsDeleted(false);
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        entity.setCreatedBy(TenantContext.getCurrentUser());
    }

    /**
     * Contact creation stamp; it leaves the "Active" status set by toContact untouched.
     */
    default void stampCreate(DimContact entity) {
        Instant now = Instant.now();
        entity.setIsDeleted(false);
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        entity.setCreatedBy(TenantContext.getCurrentUser());
    }

    /**
     * Opportunity creation stamp; it leaves the status, probability and other mapped fields
     * untouched.
     */
    default void stampCreate(FactOpportunity entity) {
        Instant now = Instant.now();
        entity.setIsDeleted(false);
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        entity.setCreatedBy(TenantContext.getCurrentUser());
    }

    /**
     * Invoice creation stamp; it runs after the helper defaults and the "Draft" status have been
     * applied.
     */
    default void stampCreate(FactInvoice entity) {
        Instant now = Instant.now();
        entity.setIsDeleted(false);
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        entity.setCreatedBy(TenantContext.getCurrentUser());
    }

    // Sets updatedAt/updatedBy on any supported CRM entity; contacts are also marked "Inactive".
    default void stampUpdate(Object entity) {
        // The time and user are read once before the type check, so every branch writes the same
        // values.
        Instant now = Instant.now();
        Integer userId = TenantContext.getCurrentUser();
        // The instanceof chain picks one branch by runtime type. A null entity or any other type,
        // such as FactOpportunityLog, matches no branch and is left unchanged without an error.
        if (entity instanceof DimCompany company) {
            company.setUpdatedAt(now);
            company.setUpdatedBy(userId);
        } else if (entity instanceof DimContact contact) {
            contact.setUpdatedAt(now);
            contact.setUpdatedBy(userId);
            // Only the contact branch also changes business data, overwriting any status with
            // "Inactive" on every call.
            contact.setStatus("Inactive");
        } else if (entity instanceof FactOpportunity opportunity) {
            // Opportunity status is left alone here, so a status change still needs its own log
            // record from toOpportunityLog.
            opportunity.setUpdatedAt(now);
            opportunity.setUpdatedBy(userId);
        } else if (entity instanceof FactInvoice invoice) {
            // Invoice branch: only the two update stamps change, while status and amounts are
            // untouched.
            invoice.setUpdatedAt(now);
            invoice.setUpdatedBy(userId);
        } else if (entity instanceof FactLead lead) {
            // Lead branch: sets the same two stamps that updateLead writes through its
            // expressions.
            lead.setUpdatedAt(now);
            lead.setUpdatedBy(userId);
        }
    }
}
