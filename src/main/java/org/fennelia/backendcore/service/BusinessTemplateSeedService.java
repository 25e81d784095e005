/*
 * Copies a business type's catalog templates into new rows owned by one business: the tenant's
 * live deal, work item and document templates that have no business and carry that type id.
 * seedTemplatesForBusiness loads each catalog in turn and hands every row to a clone method. Each
 * clone method first looks for an earlier copy and returns if it finds one, so seeding an
 * unchanged business again adds no duplicates. Deal copies are recognised by a suffixed template
 * key; work item and document copies are recognised by their business and a name that carries the
 * business name. Every copy gets fresh creation stamps through stampCreate.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.DimDealTemplate;
import org.fennelia.backendcore.entity.DimDocumentTemplate;
import org.fennelia.backendcore.entity.DimWorkitemTemplate;
import org.fennelia.backendcore.repository.DealTemplateRepository;
import org.fennelia.backendcore.repository.DocumentTemplateRepository;
import org.fennelia.backendcore.repository.WorkitemTemplateRepository;

/**
 * Clones catalog templates (rows with no business, matched by business type)
 * down to a specific Business as business-scoped copies.
 */
@Service
public class BusinessTemplateSeedService {

    private final DealTemplateRepository dealTemplateRepository;
    private final WorkitemTemplateRepository workitemTemplateRepository;
    private final DocumentTemplateRepository documentTemplateRepository;

    public BusinessTemplateSeedService(DealTemplateRepository dealTemplateRepository,
                                       WorkitemTemplateRepository workitemTemplateRepository,
                                       DocumentTemplateRepository documentTemplateRepository) {
        this.dealTemplateRepository = dealTemplateRepository;
        this.workitemTemplateRepository = workitemTemplateRepository;
        this.documentTemplateRepository = documentTemplateRepository;
    }

    /**
     * Clone catalog templates matching business.businessTypeId into business-scoped rows.
     * No-op when business has no typeId. Idempotent at the template_key level for deals.
     */
    @Transactional
    public void seedTemplatesForBusiness(Business business) {
        if (business.getBusinessTypeId() == null) return;

        // The business must already have its tenant set, because getTenant() is read without a
        // null check. With Spring's default propagation this method joins any open caller
        // transaction, so an exception in one clone also rolls back the business save and the
        // other clones.
        Integer tenantId = business.getTenant().getId();
        Long businessTypeId = business.getBusinessTypeId();

        // The three catalogs are seeded in a fixed order: deals, then work items, then documents.
        // Each loop sees only live catalog rows of the same tenant and type that have no business.
        for (DimDealTemplate catalog : dealTemplateRepository
                .findByTenantIdAndBusinessIdIsNullAndBusinessTypeIdAndIsDeletedFalse(tenantId, businessTypeId)) {
            cloneDealTemplate(catalog, business);
        }
        for (DimWorkitemTemplate catalog : workitemTemplateRepository
                .findByTenantIdAndBusinessIsNullAndBusinessTypeIdAndIsDeletedFalse(tenantId, businessTypeId)) {
            cloneWorkitemTemplate(catalog, business);
        }
        for (DimDocumentTemplate catalog : documentTemplateRepository
                .findByTenantIdAndBusinessIsNullAndBusinessTypeIdAndIsDeletedFalse(tenantId, businessTypeId)) {
            cloneDocumentTemplate(catalog, business);
        }
    }

    private void cloneDealTemplate(DimDealTemplate catalog, Business business) {
        // Suffix with biz id so two businesses in the same tenant don't collide.
        String clonedKey = catalog.getTemplateKey() + "_biz" + business.getId();

        // Existence is checked by tenant and suffixed key. A catalog key onboarding cloned for
        // business 42 becomes onboarding_biz42, and a second seed finds that row and returns.
        if (dealTemplateRepository
                .findByTenantIdAndTemplateKeyAndIsDeletedFalse(business.getTenant().getId(), clonedKey)
                .isPresent()) {
            return;
        }

        // The copy keeps the catalog's name and defaults and takes the business id and the
        // suffixed key. It is not given a business type id.
        DimDealTemplate clone = new DimDealTemplate();
        clone.setTenantId(business.getTenant().getId());
        clone.setBusinessId(business.getId());
        clone.setTemplateKey(clonedKey);
        clone.setName(catalog.getName());
        clone.setDefaultStage(catalog.getDefaultStage());
        clone.setDefaultStatus(catalog.getDefaultStatus());
        clone.setTitlePattern(catalog.getTitlePattern());
        clone.setLineItemType(catalog.getLineItemType());
        clone.setFulfillmentType(catalog.getFulfillmentType());
        stampCreate(clone);
        dealTemplateRepository.save(clone);
    }

    private void cloneWorkitemTemplate(DimWorkitemTemplate catalog, Business business) {
        // Work item copies have no key, so they are named after the business: catalog Intake for
        // business Acme becomes Intake (Acme).
        String clonedName = catalog.getName() + " (" + business.getName() + ")";

        // Duplicates are found by loading every live template of this type in the tenant and
        // matching both the business and the exact name. The check therefore depends on the
        // business name at the time of seeding.
        boolean alreadyCloned = workitemTemplateRepository
                .findByTenantIdAndTypeAndIsDeletedFalse(business.getTenant().getId(), catalog.getType()).stream()
                .anyMatch(t -> business.equals(t.getBusiness()) && clonedName.equals(t.getName()));
        if (alreadyCloned) return;

        DimWorkitemTemplate clone = new DimWorkitemTemplate();
        clone.setTenant(business.getTenant());
        clone.setBusiness(business);
        // Unlike deal copies, this copy links tenant and business as entities. Title, description,
        // priority and estimate are copied as they are.
        clone.setType(catalog.getType());
        clone.setName(clonedName);
        clone.setDefaultTitle(catalog.getDefaultTitle());
        clone.setDefaultDescription(catalog.getDefaultDescription());
        clone.setDefaultPriority(catalog.getDefaultPriority());
        clone.setDefaultEstimateHours(catalog.getDefaultEstimateHours());
        stampCreate(clone);
        workitemTemplateRepository.save(clone);
    }

    private void cloneDocumentTemplate(DimDocumentTemplate catalog, Business business) {
        String clonedName = catalog.getName() + " (" + business.getName() + ")";

        // Uses the same name-based duplicate check as work items, run over the tenant's document
        // templates of this type.
        boolean alreadyCloned = documentTemplateRepository
                .findByTenantIdAndTypeAndIsDeletedFalse(business.getTenant().getId(), catalog.getType()).stream()
                .anyMatch(t -> business.equals(t.getBusiness()) && clonedName.equals(t.getName()));
        if (alreadyCloned) return;

        DimDocumentTemplate clone = new DimDocumentTemplate();
        clone.setTenant(business.getTenant());
        clone.setBusiness(business);
        clone.setType(catalog.getType());
        clone.setName(clonedName);
        // The copy's isDefault is always false rather than taken from the catalog row.
        clone.setIsDefault(false);
        clone.setBodyHtml(catalog.getBodyHtml());
        stampCreate(clone);
        documentTemplateRepository.save(clone);
    }

    /**
     * Each clone type has its own overload. Every overload marks the row live and gives created
     * and updated the same instant.
     */
    private void stampCreate(DimDealTemplate e) {
        Instant now = Instant.now();
        e.setIsDeleted(false);
        e.setCreatedAt(now);
        e.setUpdatedAt(now);
    }

    private void stampCreate(DimWorkitemTemplate e) {
        Instant now = Instant.now();
        e.setIsDeleted(false);
        e.setCreatedAt(now);
        e.setUpdatedAt(now);
    }

    private void stampCreate(DimDocumentTemplate e) {
        Instant now = Instant.now();
        e.setIsDeleted(false);
        e.setCreatedAt(now);
        e.setUpdatedAt(now);
    }
}
