/*
 * Converts web-module request payloads into persistence entities and applies partial updates to
 * existing ones, covering sites, collections, collection fields, entries, navigation items,
 * redirects, forms, form fields, pages, products, variants, orders and media. A create method
 * builds a new entity, copies the payload's plain fields as given, attaches the tenant, business,
 * site and parent links supplied by the caller, and fills defaults for fields the payload left
 * null; most then pass payload and entity to a matching after-create hook before returning. An
 * update method copies only the payload fields that are non-null, so null means "leave unchanged",
 * and then stamps the update time and the current user taken from TenantContext. Entry field maps
 * and structured data are turned into JSON text through the injected WebJsonHelper, while every
 * other JSON-named field is passed through as a string.
 */
package org.fennelia.backendcore.mapper;

import java.time.Instant;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.fennelia.backendcore.dto.web.payload.CreateWebCollectionFieldPayload;
import org.fennelia.backendcore.dto.web.payload.CreateWebCollectionPayload;
import org.fennelia.backendcore.dto.web.payload.CreateWebEntryPayload;
import org.fennelia.backendcore.dto.web.payload.CreateWebFormPayload;
import org.fennelia.backendcore.dto.web.payload.CreateWebMediaPayload;
import org.fennelia.backendcore.dto.web.payload.CreateWebNavItemPayload;
import org.fennelia.backendcore.dto.web.payload.CreateWebPagePayload;
import org.fennelia.backendcore.dto.web.payload.CreateWebProductPayload;
import org.fennelia.backendcore.dto.web.payload.CreateWebRedirectPayload;
import org.fennelia.backendcore.dto.web.payload.CreateWebSitePayload;
import org.fennelia.backendcore.dto.web.payload.FormFieldPayload;
import org.fennelia.backendcore.dto.web.payload.ProductVariantPayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebCollectionFieldPayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebCollectionPayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebEntryPayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebFormPayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebMediaPayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebNavItemPayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebOrderPayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebPagePayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebProductPayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebRedirectPayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebSitePayload;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.DimWebCollection;
import org.fennelia.backendcore.entity.DimWebCollectionField;
import org.fennelia.backendcore.entity.DimWebForm;
import org.fennelia.backendcore.entity.DimWebFormField;
import org.fennelia.backendcore.entity.DimWebMedia;
import org.fennelia.backendcore.entity.DimWebNavigationItem;
import org.fennelia.backendcore.entity.DimWebPage;
import org.fennelia.backendcore.entity.DimWebProduct;
import org.fennelia.backendcore.entity.DimWebProductVariant;
import org.fennelia.backendcore.entity.DimWebRedirect;
import org.fennelia.backendcore.entity.DimWebSite;
import org.fennelia.backendcore.entity.FactWebEntry;
import org.fennelia.backendcore.entity.FactWebOrder;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.util.TenantContext;

/**
 * Default implementation of {@link WebEntityMapper}.
 * <p>Maps create payloads to new entities (with defaults) and applies
 * non-null fields of update payloads to existing entities.</p>
 */
@Component
public class WebEntityMapperImpl implements WebEntityMapper {

    /**
     * Serialises map-shaped payload data to JSON strings; only toEntry and updateEntry use it, for
     * entry fields and structured data.
     */
    private final WebJsonHelper webJsonHelper;

    /**
     * Spring supplies the helper through this constructor, and the final field is assigned once
     * here.
     */
    @Autowired
    public WebEntityMapperImpl(WebJsonHelper webJsonHelper) {
        this.webJsonHelper = webJsonHelper;
    }

    // ═════════════════════════════════════════════════════════════════
    // WEB SITE
    // ═════════════════════════════════════════════════════════════════

    @Override
    public DimWebSite toSite(CreateWebSitePayload src, Tenant tenant, Business business) {
        // A call with every argument null yields null rather than an empty entity.
        if (src == null && tenant == null && business == null) {
            return null;
        }

        // Fields copied in this block are taken verbatim, nulls included, because a fresh entity
        // has no earlier value to preserve.
        DimWebSite target = new DimWebSite();
        if (src != null) {
            target.setName(src.getName());
            target.setSlug(src.getSlug());
            target.setPrimaryDomain(src.getPrimaryDomain());
            target.setAdditionalDomainsJson(src.getAdditionalDomainsJson());
            target.setSeoTitleTemplate(src.getSeoTitleTemplate());
            target.setDefaultMetaDescription(src.getDefaultMetaDescription());
            target.setDefaultOgImage(src.getDefaultOgImage());
            target.setFaviconUrl(src.getFaviconUrl());
            target.setGoogleAnalyticsId(src.getGoogleAnalyticsId());
            target.setGoogleTagManagerId(src.getGoogleTagManagerId());
            target.setGoogleSiteVerification(src.getGoogleSiteVerification());
            target.setCompanyName(src.getCompanyName());
            target.setTagline(src.getTagline());
            target.setContactPhone(src.getContactPhone());
            target.setContactEmail(src.getContactEmail());
            target.setAddress(src.getAddress());
            target.setRegionsServedJson(src.getRegionsServedJson());
            target.setSocialLinksJson(src.getSocialLinksJson());
            target.setNotifyEmails(src.getNotifyEmails());
            target.setStandardShippingCents(src.getStandardShippingCents());
            target.setFreeShippingThresholdCents(src.getFreeShippingThresholdCents());
            target.setExpressShippingCents(src.getExpressShippingCents());
            target.setCodFeeCents(src.getCodFeeCents());
            target.setCodMaxOrderCents(src.getCodMaxOrderCents());
            target.setCodCountriesJson(src.getCodCountriesJson());
        }
        // Ownership comes from the arguments, not the payload, so the caller decides which tenant
        // and business the site belongs to.
        target.setTenant(tenant);
        target.setBusiness(business);
        // Locale falls back to "en" and robots to "index,follow" when the payload leaves them
        // null; for example a payload with defaultLocale null and defaultRobots "noindex" yields
        // "en" and "noindex".
        target.setDefaultLocale(src.getDefaultLocale() != null ? src.getDefaultLocale() : "en");
        target.setDefaultRobots(src.getDefaultRobots() != null ? src.getDefaultRobots() : "index,follow");
        // The create path never reads a publish flag, so every site built here starts unpublished
        // and only updateSite can change isPublished.
        target.setIsPublished(Boolean.FALSE);

        // The hook is called after links and defaults are in place, so it receives the fully
        // populated entity.
        afterSiteCreate(src, target);
        return target;
    }

    @Override
    public void updateSite(UpdateWebSitePayload src, Business business, DimWebSite target) {
        // When both inputs are null nothing changes at all, not even the audit stamps at the end
        // of the method.
        if (src == null && business == null) {
            return;
        }

        // Each field changes only if the payload carries a non-null value, so this method cannot
        // clear a field back to null; for example a payload holding only name "Shop" renames the
        // site and leaves slug, domains and shipping amounts as they were.
        if (src != null) {
            if (src.getName() != null) target.setName(src.getName());
            if (src.getSlug() != null) target.setSlug(src.getSlug());
            if (src.getPrimaryDomain() != null) target.setPrimaryDomain(src.getPrimaryDomain());
            if (src.getAdditionalDomainsJson() != null) target.setAdditionalDomainsJson(src.getAdditionalDomainsJson());
            if (src.getDefaultLocale() != null) target.setDefaultLocale(src.getDefaultLocale());
            // Unlike creation, an update may set isPublished to either true or false.
            if (src.getIsPublished() != null) target.setIsPublished(src.getIsPublished());
            if (src.getSeoTitleTemplate() != null) target.setSeoTitleTemplate(src.getSeoTitleTemplate());
            if (src.getDefaultMetaDescription() != null)
                target.setDefaultMetaDescription(src.getDefaultMetaDescription());
            if (src.getDefaultOgImage() != null) target.setDefaultOgImage(src.getDefaultOgImage());
            if (src.getDefaultRobots() != null) target.setDefaultRobots(src.getDefaultRobots());
            if (src.getFaviconUrl() != null) target.setFaviconUrl(src.getFaviconUrl());
            if (src.getGoogleAnalyticsId() != null) target.setGoogleAnalyticsId(src.getGoogleAnalyticsId());
            if (src.getGoogleTagManagerId() != null) target.setGoogleTagManagerId(src.getGoogleTagManagerId());
            if (src.getGoogleSiteVerification() != null)
                target.setGoogleSiteVerification(src.getGoogleSiteVerification());
            if (src.getCompanyName() != null) target.setCompanyName(src.getCompanyName());
            if (src.getTagline() != null) target.setTagline(src.getTagline());
            if (src.getContactPhone() != null) target.setContactPhone(src.getContactPhone());
            if (src.getContactEmail() != null) target.setContactEmail(src.getContactEmail());
            if (src.getAddress() != null) target.setAddress(src.getAddress());
            if (src.getRegionsServedJson() != null) target.setRegionsServedJson(src.getRegionsServedJson());
            if (src.getSocialLinksJson() != null) target.setSocialLinksJson(src.getSocialLinksJson());
            if (src.getNotifyEmails() != null) target.setNotifyEmails(src.getNotifyEmails());
            // Money values are whole cents copied as given; this method does no range or sign
            // check on them.
            if (src.getStandardShippingCents() != null) target.setStandardShippingCents(src.getStandardShippingCents());
            if (src.getFreeShippingThresholdCents() != null)
                target.setFreeShippingThresholdCents(src.getFreeShippingThresholdCents());
            if (src.getExpressShippingCents() != null) target.setExpressShippingCents(src.getExpressShippingCents());
            if (src.getCodFeeCents() != null) target.setCodFeeCents(src.getCodFeeCents());
            if (src.getCodMaxOrderCents() != null) target.setCodMaxOrderCents(src.getCodMaxOrderCents());
            if (src.getCodCountriesJson() != null) target.setCodCountriesJson(src.getCodCountriesJson());
        }
        // A null business keeps the current link, so the site cannot be detached from its business
        // through this method.
        if (business != null) target.setBusiness(business); // Only if explicitly re-assigning

        // Audit stamps are written on every call that passes the early return, even when all
        // payload fields were null and nothing else changed.
        target.setUpdatedAt(Instant.now());
        target.setUpdatedBy(TenantContext.getCurrentUser());
    }

    // ═════════════════════════════════════════════════════════════════
    // WEB COLLECTION
    // ═════════════════════════════════════════════════════════════════

    @Override
    public DimWebCollection toCollection(CreateWebCollectionPayload src, Tenant tenant, Business business, DimWebSite site) {
        // A call with every argument null yields null rather than an empty entity.
        if (src == null && tenant == null && business == null && site == null) {
            return null;
        }

        DimWebCollection target = new DimWebCollection();
        if (src != null) {
            // collectionKey is set only here; updateCollection has no branch for it, so the key
            // stays fixed after creation.
            target.setCollectionKey(src.getCollectionKey());
            target.setLabel(src.getLabel());
            target.setLabelSingular(src.getLabelSingular());
            target.setRoutePattern(src.getRoutePattern());
        }
        // Tenant, business and site come from the caller, and no check is made here that they
        // belong together.
        target.setTenant(tenant);
        target.setBusiness(business);
        target.setSite(site);

        // Defaults: kind "collection", hasSeoFields true and sortOrder 0, with the payload's
        // sortOrder unboxed through intValue(); for example a payload with kind null and sortOrder
        // 5 yields kind "collection" and sortOrder 5.
        target.setKind(src.getKind() != null ? src.getKind() : "collection");
        target.setHasSeoFields(src.getHasSeoFields() != null ? src.getHasSeoFields() : Boolean.TRUE);
        target.setSortOrder(src.getSortOrder() != null ? src.getSortOrder().intValue() : 0);
        // Collections built through this mapper are never system collections, and updateCollection
        // has no branch that could change this flag.
        target.setIsSystem(Boolean.FALSE);

        afterCollectionCreate(src, target);
        return target;
    }

    @Override
    public void updateCollection(UpdateWebCollectionPayload src, DimWebCollection target) {
        // Only the payload is checked; target is dereferenced below without a check, so callers
        // pass an existing entity.
        if (src == null) {
            return;
        }

        // kind, collectionKey and isSystem have no branches here, so only labels, route pattern,
        // SEO flag and sort order are editable.
        if (src.getLabel() != null) target.setLabel(src.getLabel());
        if (src.getLabelSingular() != null) target.setLabelSingular(src.getLabelSingular());
        if (src.getRoutePattern() != null) target.setRoutePattern(src.getRoutePattern());
        if (src.getHasSeoFields() != null) target.setHasSeoFields(src.getHasSeoFields());
        if (src.getSortOrder() != null) target.setSortOrder(src.getSortOrder());

        // Audit stamps are written whenever the payload is non-null, even if none of its fields
        // were set.
        target.setUpdatedAt(Instant.now());
        target.setUpdatedBy(TenantContext.getCurrentUser());
    }

    // ═════════════════════════════════════════════════════════════════
    // WEB COLLECTION FIELD
    // ═════════════════════════════════════════════════════════════════

    @Override
    public DimWebCollectionField toCollectionField(CreateWebCollectionFieldPayload src, Tenant tenant, Business business, DimWebSite site, DimWebCollection collection) {
        // A call with every argument null yields null rather than an empty entity.
        if (src == null && tenant == null && business == null && site == null && collection == null) {
            return null;
        }

        // maxLength and configJson are copied as given; this mapper does not check them against
        // fieldType.
        DimWebCollectionField target = new DimWebCollectionField();
        if (src != null) {
            target.setFieldKey(src.getFieldKey());
            target.setLabel(src.getLabel());
            target.setFieldType(src.getFieldType());
            target.setHelpText(src.getHelpText());
            target.setMaxLength(src.getMaxLength());
            target.setConfigJson(src.getConfigJson());
        }
        // The field is linked to tenant, business, site and collection exactly as passed by the
        // caller.
        target.setTenant(tenant);
        target.setBusiness(business);
        target.setSite(site);
        target.setCollection(collection);

        // Defaults: not required, not localized and sortOrder 0; for example a payload with
        // isRequired true and isLocalized null yields required true and localized false.
        target.setIsRequired(src.getIsRequired() != null ? src.getIsRequired() : Boolean.FALSE);
        target.setIsLocalized(src.getIsLocalized() != null ? src.getIsLocalized() : Boolean.FALSE);
        target.setSortOrder(src.getSortOrder() != null ? src.getSortOrder().intValue() : 0);

        afterCollectionFieldCreate(src, target);
        return target;
    }

    @Override
    public void updateCollectionField(UpdateWebCollectionFieldPayload src, DimWebCollectionField target) {
        // Only the payload is checked; target must already exist.
        if (src == null) {
            return;
        }

        // fieldKey has no branch here, so the key chosen at creation is fixed, while fieldType can
        // still change.
        if (src.getLabel() != null) target.setLabel(src.getLabel());
        if (src.getFieldType() != null) target.setFieldType(src.getFieldType());
        if (src.getHelpText() != null) target.setHelpText(src.getHelpText());
        if (src.getIsRequired() != null) target.setIsRequired(src.getIsRequired());
        if (src.getIsLocalized() != null) target.setIsLocalized(src.getIsLocalized());
        if (src.getMaxLength() != null) target.setMaxLength(src.getMaxLength());
        if (src.getConfigJson() != null) target.setConfigJson(src.getConfigJson());
        if (src.getSortOrder() != null) target.setSortOrder(src.getSortOrder());

        // Audit stamps are written whenever the payload is non-null, even if none of its fields
        // were set.
        target.setUpdatedAt(Instant.now());
        target.setUpdatedBy(TenantContext.getCurrentUser());
    }

    // ═════════════════════════════════════════════════════════════════
    // WEB ENTRY
    // ═════════════════════════════════════════════════════════════════

    @Override
    public FactWebEntry toEntry(CreateWebEntryPayload src, Tenant tenant, Business business, DimWebSite site, DimWebCollection collection) {
        // A call with every argument null yields null rather than an empty entity.
        if (src == null && tenant == null && business == null && site == null && collection == null) {
            return null;
        }

        FactWebEntry target = new FactWebEntry();
        if (src != null) {
            target.setSlug(src.getSlug());
            target.setTitle(src.getTitle());
            // The dynamic field values are stored as one JSON string produced by webJsonHelper
            // from the payload's map.
            target.setDataJson(webJsonHelper.mapToJson(src.getFields()));
            target.setMetaTitle(src.getMetaTitle());
            target.setMetaDescription(src.getMetaDescription());
            target.setMetaKeywords(src.getMetaKeywords());
            target.setCanonicalUrl(src.getCanonicalUrl());
            target.setOgTitle(src.getOgTitle());
            target.setOgDescription(src.getOgDescription());
            target.setOgImage(src.getOgImage());
            target.setTwitterCard(src.getTwitterCard());
            target.setRobots(src.getRobots());
            // Structured data goes through the same helper and is kept in its own JSON column
            // apart from the field data.
            target.setStructuredDataJson(webJsonHelper.mapToJson(src.getStructuredData()));
        }
        // Tenant, business, site and collection are set from the arguments, not from the payload.
        target.setTenant(tenant);
        target.setBusiness(business);
        target.setSite(site);
        target.setCollection(collection);

        // Defaults: locale "en", status "draft", sortOrder 0 and not featured; for example a
        // payload with status "published" and locale null yields a published entry in "en".
        target.setLocale(src.getLocale() != null ? src.getLocale() : "en");
        target.setStatus(src.getStatus() != null ? src.getStatus() : "draft");
        target.setSortOrder(src.getSortOrder() != null ? src.getSortOrder().intValue() : 0);
        target.setIsFeatured(src.getIsFeatured() != null ? src.getIsFeatured() : Boolean.FALSE);

        afterEntryCreate(src, target);
        return target;
    }

    @Override
    public void updateEntry(UpdateWebEntryPayload src, Business business, FactWebEntry target) {
        // When both inputs are null nothing changes, including the audit stamps.
        if (src == null && business == null) {
            return;
        }

        if (src != null) {
            if (src.getSlug() != null) target.setSlug(src.getSlug());
            if (src.getTitle() != null) target.setTitle(src.getTitle());
            if (src.getStatus() != null) target.setStatus(src.getStatus());
            if (src.getSortOrder() != null) target.setSortOrder(src.getSortOrder());
            if (src.getIsFeatured() != null) target.setIsFeatured(src.getIsFeatured());

            // The whole stored JSON is replaced, not merged: if the entry held keys a and b and
            // the payload sends only a, the result holds only a.
            if (src.getFields() != null) target.setDataJson(webJsonHelper.mapToJson(src.getFields()));

            if (src.getMetaTitle() != null) target.setMetaTitle(src.getMetaTitle());
            if (src.getMetaDescription() != null) target.setMetaDescription(src.getMetaDescription());
            if (src.getMetaKeywords() != null) target.setMetaKeywords(src.getMetaKeywords());
            if (src.getCanonicalUrl() != null) target.setCanonicalUrl(src.getCanonicalUrl());
            if (src.getOgTitle() != null) target.setOgTitle(src.getOgTitle());
            if (src.getOgDescription() != null) target.setOgDescription(src.getOgDescription());
            if (src.getOgImage() != null) target.setOgImage(src.getOgImage());
            if (src.getTwitterCard() != null) target.setTwitterCard(src.getTwitterCard());
            if (src.getRobots() != null) target.setRobots(src.getRobots());

            // Structured data is likewise replaced as a whole when the payload supplies a map.
            if (src.getStructuredData() != null)
                target.setStructuredDataJson(webJsonHelper.mapToJson(src.getStructuredData()));
        }
        // A null business keeps the current link.
        if (business != null) target.setBusiness(business);

        // Audit stamps are written on every call that passes the early return.
        target.setUpdatedAt(Instant.now());
        target.setUpdatedBy(TenantContext.getCurrentUser());
    }

    // ═════════════════════════════════════════════════════════════════
    // WEB NAV ITEM
    // ═════════════════════════════════════════════════════════════════

    @Override
    public DimWebNavigationItem toNavItem(CreateWebNavItemPayload src, Tenant tenant, Business business, DimWebSite site, DimWebNavigationItem parent) {
        // A call with every argument null yields null rather than an empty item.
        if (src == null && tenant == null && business == null && site == null && parent == null) {
            return null;
        }

        DimWebNavigationItem target = new DimWebNavigationItem();
        if (src != null) {
            // location is set only at creation; updateNavItem has no branch for it, so an item
            // stays in the location it was created in.
            target.setLocation(src.getLocation());
            target.setColumnTitle(src.getColumnTitle());
            target.setLabel(src.getLabel());
            target.setHref(src.getHref());
        }
        // The parent is whatever the caller passes; a null parent leaves the new item without one.
        target.setTenant(tenant);
        target.setBusiness(business);
        target.setSite(site);
        target.setParent(parent);

        // Defaults: same tab and sortOrder 0, and every item built here starts active whatever the
        // payload holds.
        target.setOpenInNewTab(src.getOpenInNewTab() != null ? src.getOpenInNewTab() : Boolean.FALSE);
        target.setSortOrder(src.getSortOrder() != null ? src.getSortOrder().intValue() : 0);
        target.setIsActive(Boolean.TRUE);

        afterNavItemCreate(src, target);
        return target;
    }

    @Override
    public void updateNavItem(UpdateWebNavItemPayload src, DimWebNavigationItem parent, DimWebNavigationItem target) {
        // Returns early only when both are null, so a non-null parent alone still moves the item
        // and stamps the audit fields.
        if (src == null && parent == null) {
            return;
        }

        if (src != null) {
            if (src.getColumnTitle() != null) target.setColumnTitle(src.getColumnTitle());
            if (src.getLabel() != null) target.setLabel(src.getLabel());
            if (src.getHref() != null) target.setHref(src.getHref());
            if (src.getOpenInNewTab() != null) target.setOpenInNewTab(src.getOpenInNewTab());
            if (src.getSortOrder() != null) target.setSortOrder(src.getSortOrder());
            if (src.getIsActive() != null) target.setIsActive(src.getIsActive());
        }
        // A null parent keeps the current one, so this method can move an item under another
        // parent but cannot detach it.
        if (parent != null) target.setParent(parent);

        // Audit stamps are written on every call that passes the early return.
        target.setUpdatedAt(Instant.now());
        target.setUpdatedBy(TenantContext.getCurrentUser());
    }

    // ═════════════════════════════════════════════════════════════════
    // WEB REDIRECT
    // ═════════════════════════════════════════════════════════════════

    @Override
    public DimWebRedirect toRedirect(CreateWebRedirectPayload src, Tenant tenant, Business business, DimWebSite site) {
        // A call with every argument null yields null rather than an empty redirect.
        if (src == null && tenant == null && business == null && site == null) {
            return null;
        }

        DimWebRedirect target = new DimWebRedirect();
        if (src != null) {
            // Paths are copied as given; no normalisation or duplicate check happens in this
            // mapper.
            target.setFromPath(src.getFromPath());
            target.setToPath(src.getToPath());
        }
        target.setTenant(tenant);
        target.setBusiness(business);
        target.setSite(site);

        // The status code defaults to 301 and is converted with shortValue() to fit the entity's
        // short field; for example null gives 301 and 302 gives 302.
        target.setStatusCode(src.getStatusCode() != null ? src.getStatusCode().shortValue() : (short) 301);
        // New redirects start active with a hit count of zero; updateRedirect has no branch for
        // the hit count.
        target.setIsActive(Boolean.TRUE);
        target.setHitCount(0L);

        afterRedirectCreate(src, target);
        return target;
    }

    @Override
    public void updateRedirect(UpdateWebRedirectPayload src, DimWebRedirect target) {
        // Only the payload is checked; target must already exist.
        if (src == null) {
            return;
        }

        if (src.getFromPath() != null) target.setFromPath(src.getFromPath());
        if (src.getToPath() != null) target.setToPath(src.getToPath());
        if (src.getIsActive() != null) target.setIsActive(src.getIsActive());

        // A supplied status code is converted with shortValue() in the same way as at creation.
        if (src.getStatusCode() != null) target.setStatusCode(src.getStatusCode().shortValue());

        // Audit stamps are written whenever the payload is non-null.
        target.setUpdatedAt(Instant.now());
        target.setUpdatedBy(TenantContext.getCurrentUser());
    }

    // ═════════════════════════════════════════════════════════════════
    // WEB FORM
    // ═════════════════════════════════════════════════════════════════

    @Override
    public DimWebForm toForm(CreateWebFormPayload src, Tenant tenant, Business business, DimWebSite site) {
        // A call with every argument null yields null rather than an empty form.
        if (src == null && tenant == null && business == null && site == null) {
            return null;
        }

        DimWebForm target = new DimWebForm();
        if (src != null) {
            // formKey is set only at creation; updateForm has no branch for it.
            target.setFormKey(src.getFormKey());
            target.setName(src.getName());
            target.setSuccessMessage(src.getSuccessMessage());
            target.setNotifyEmails(src.getNotifyEmails());
        }
        // Tenant, business and site come from the caller, not from the payload.
        target.setTenant(tenant);
        target.setBusiness(business);
        target.setSite(site);

        // Forms default to active, the reverse of the false defaults used for boolean flags
        // elsewhere in this mapper.
        target.setIsActive(src.getIsActive() != null ? src.getIsActive() : Boolean.TRUE);

        afterFormCreate(src, target);
        return target;
    }

    @Override
    public void updateForm(UpdateWebFormPayload src, Business business, DimWebForm entity) {
        // When both inputs are null nothing changes, including the audit stamps.
        if (src == null && business == null) {
            return;
        }

        if (src != null) {
            // Only name, success message, notify emails and the active flag are editable; form
            // fields are mapped separately through toFormField.
            if (src.getName() != null) entity.setName(src.getName());
            if (src.getSuccessMessage() != null) entity.setSuccessMessage(src.getSuccessMessage());
            if (src.getNotifyEmails() != null) entity.setNotifyEmails(src.getNotifyEmails());
            if (src.getIsActive() != null) entity.setIsActive(src.getIsActive());
        }
        // A null business keeps the current link.
        if (business != null) entity.setBusiness(business);

        // Audit stamps are written on every call that passes the early return.
        entity.setUpdatedAt(Instant.now());
        entity.setUpdatedBy(TenantContext.getCurrentUser());
    }

    // ═════════════════════════════════════════════════════════════════
    // WEB PAGE
    // ═════════════════════════════════════════════════════════════════

    @Override
    public DimWebPage toPage(CreateWebPagePayload src, Tenant tenant, Business business, DimWebSite site) {
        // A call with every argument null yields null rather than an empty page.
        if (src == null && tenant == null && business == null && site == null) {
            return null;
        }

        DimWebPage target = new DimWebPage();
        if (src != null) {
            target.setSlug(src.getSlug());
            target.setTitle(src.getTitle());
            target.setRoute(src.getRoute());
            // layoutJson is stored as the raw string from the payload, without going through
            // webJsonHelper.
            target.setLayoutJson(src.getLayoutJson());
            target.setMetaTitle(src.getMetaTitle());
            target.setMetaDescription(src.getMetaDescription());
            target.setOgImage(src.getOgImage());
        }
        // Tenant, business and site come from the caller, not from the payload.
        target.setTenant(tenant);
        target.setBusiness(business);
        target.setSite(site);

        // Defaults: status "draft" and sortOrder 0; for example a payload with status null and
        // sortOrder 3 yields a draft page at position 3.
        target.setStatus(src.getStatus() != null ? src.getStatus() : "draft");
        target.setSortOrder(src.getSortOrder() != null ? src.getSortOrder().intValue() : 0);

        afterPageCreate(src, target);
        return target;
    }

    @Override
    public void updatePage(UpdateWebPagePayload src, Business business, DimWebPage target) {
        // When both inputs are null nothing changes, including the audit stamps.
        if (src == null && business == null) {
            return;
        }

        if (src != null) {
            // Each page field changes only when the payload supplies a non-null value, so fields
            // cannot be cleared here.
            if (src.getSlug() != null) target.setSlug(src.getSlug());
            if (src.getTitle() != null) target.setTitle(src.getTitle());
            if (src.getRoute() != null) target.setRoute(src.getRoute());
            if (src.getStatus() != null) target.setStatus(src.getStatus());
            if (src.getLayoutJson() != null) target.setLayoutJson(src.getLayoutJson());
            if (src.getMetaTitle() != null) target.setMetaTitle(src.getMetaTitle());
            if (src.getMetaDescription() != null) target.setMetaDescription(src.getMetaDescription());
            if (src.getOgImage() != null) target.setOgImage(src.getOgImage());
            if (src.getSortOrder() != null) target.setSortOrder(src.getSortOrder());
        }
        // A null business keeps the current link.
        if (business != null) target.setBusiness(business);

        target.setUpdatedAt(Instant.now());
        target.setUpdatedBy(TenantContext.getCurrentUser());
    }

    // ═════════════════════════════════════════════════════════════════
    // FORM FIELD
    // ═════════════════════════════════════════════════════════════════

    @Override
    public DimWebFormField toFormField(FormFieldPayload src, DimWebForm form) {
        // Returns null only when both the payload and the form are null.
        if (src == null && form == null) {
            return null;
        }

        // Unlike the other create methods, a form field gets no tenant, business or site link,
        // only its owning form, and no after-create hook is called.
        DimWebFormField target = new DimWebFormField();
        if (src != null) {
            target.setFieldKey(src.getFieldKey());
            target.setLabel(src.getLabel());
            target.setFieldType(src.getFieldType());
            target.setConfigJson(src.getConfigJson());
        }
        target.setForm(form);

        // Defaults: not required and sortOrder 0; for example a payload with isRequired null and
        // sortOrder 2 yields an optional field at position 2.
        target.setIsRequired(src.getIsRequired() != null ? src.getIsRequired() : Boolean.FALSE);
        target.setSortOrder(src.getSortOrder() != null ? src.getSortOrder().intValue() : 0);

        return target;
    }

    // ═════════════════════════════════════════════════════════════════
    // WEB PRODUCT
    // ═════════════════════════════════════════════════════════════════

    @Override
    public DimWebProduct toProduct(CreateWebProductPayload src, Tenant tenant, Business business, DimWebSite site) {
        // A call with every argument null yields null rather than an empty product.
        if (src == null && tenant == null && business == null && site == null) {
            return null;
        }

        DimWebProduct target = new DimWebProduct();
        if (src != null) {
            target.setSlug(src.getSlug());
            target.setName(src.getName());
            target.setDescription(src.getDescription());
            target.setImagesJson(src.getImagesJson());
            target.setCategoryKey(src.getCategoryKey());
            // basePrice is copied as given; the currency it is in is set below, with its own
            // default.
            target.setBasePrice(src.getBasePrice());
            target.setMetaTitle(src.getMetaTitle());
            target.setMetaDescription(src.getMetaDescription());
            target.setFabric(src.getFabric());
            target.setOutfitKey(src.getOutfitKey());
            target.setGender(src.getGender());
            target.setAgeGroup(src.getAgeGroup());
            target.setBadge(src.getBadge());
        }
        // Tenant, business and site come from the caller, not from the payload.
        target.setTenant(tenant);
        target.setBusiness(business);
        target.setSite(site);

        // Defaults: status "draft", productType "PHYSICAL", currency "USD" and sortOrder 0; for
        // example a payload with currency "EUR" and productType null yields a physical product
        // priced in EUR.
        target.setStatus(src.getStatus() != null ? src.getStatus() : "draft");
        target.setProductType(src.getProductType() != null ? src.getProductType() : "PHYSICAL");
        target.setCurrency(src.getCurrency() != null ? src.getCurrency() : "USD");
        target.setSortOrder(src.getSortOrder() != null ? src.getSortOrder().intValue() : 0);

        afterProductCreate(src, target);
        return target;
    }

    @Override
    public void updateProduct(UpdateWebProductPayload src, Business business, DimWebProduct target) {
        // When both inputs are null nothing changes, including the audit stamps.
        if (src == null && business == null) {
            return;
        }

        if (src != null) {
            // Every product field, including currency and type, changes only when the payload
            // supplies a non-null value; variants are not touched here.
            if (src.getSlug() != null) target.setSlug(src.getSlug());
            if (src.getName() != null) target.setName(src.getName());
            if (src.getDescription() != null) target.setDescription(src.getDescription());
            if (src.getImagesJson() != null) target.setImagesJson(src.getImagesJson());
            if (src.getStatus() != null) target.setStatus(src.getStatus());
            if (src.getCategoryKey() != null) target.setCategoryKey(src.getCategoryKey());
            if (src.getProductType() != null) target.setProductType(src.getProductType());
            if (src.getCurrency() != null) target.setCurrency(src.getCurrency());
            if (src.getBasePrice() != null) target.setBasePrice(src.getBasePrice());
            if (src.getMetaTitle() != null) target.setMetaTitle(src.getMetaTitle());
            if (src.getMetaDescription() != null) target.setMetaDescription(src.getMetaDescription());
            if (src.getSortOrder() != null) target.setSortOrder(src.getSortOrder());
            if (src.getFabric() != null) target.setFabric(src.getFabric());
            if (src.getOutfitKey() != null) target.setOutfitKey(src.getOutfitKey());
            if (src.getGender() != null) target.setGender(src.getGender());
            if (src.getAgeGroup() != null) target.setAgeGroup(src.getAgeGroup());
            if (src.getBadge() != null) target.setBadge(src.getBadge());
        }
        // A null business keeps the current link.
        if (business != null) target.setBusiness(business);

        // Audit stamps are written on every call that passes the early return.
        target.setUpdatedAt(Instant.now());
        target.setUpdatedBy(TenantContext.getCurrentUser());
    }

    // ═════════════════════════════════════════════════════════════════
    // PRODUCT VARIANT
    // ═════════════════════════════════════════════════════════════════

    @Override
    public DimWebProductVariant toVariant(ProductVariantPayload src, Tenant tenant, Business business, DimWebSite site, DimWebProduct product) {
        // A call with every argument null yields null rather than an empty variant.
        if (src == null && tenant == null && business == null && site == null && product == null) {
            return null;
        }

        DimWebProductVariant target = new DimWebProductVariant();
        if (src != null) {
            // SKU, option values and both prices are copied as given; no relation between price
            // and compareAtPrice is checked here.
            target.setSku(src.getSku());
            target.setOptionValuesJson(src.getOptionValuesJson());
            target.setPrice(src.getPrice());
            target.setCompareAtPrice(src.getCompareAtPrice());
        }
        // The variant is linked to tenant, business, site and product exactly as passed by the
        // caller.
        target.setTenant(tenant);
        target.setBusiness(business);
        target.setSite(site);
        target.setProduct(product);

        // Defaults: stock 0, not the default variant and sortOrder 0; for example a payload with
        // stockQty 12 and isDefault null yields 12 in stock and isDefault false.
        target.setStockQty(src.getStockQty() != null ? src.getStockQty().intValue() : 0);
        target.setIsDefault(src.getIsDefault() != null ? src.getIsDefault() : Boolean.FALSE);
        target.setSortOrder(src.getSortOrder() != null ? src.getSortOrder().intValue() : 0);

        afterVariantCreate(src, target);
        return target;
    }

    // ═════════════════════════════════════════════════════════════════
    // WEB ORDER
    // ═════════════════════════════════════════════════════════════════

    @Override
    public void updateOrder(UpdateWebOrderPayload src, FactWebOrder target) {
        // Only the payload is checked; target must already exist.
        if (src == null) {
            return;
        }

        // Only status and notes are editable through this mapper; no other order fields are
        // written here.
        if (src.getStatus() != null) target.setStatus(src.getStatus());
        if (src.getNotes() != null) target.setNotes(src.getNotes());

        // Audit stamps are written whenever the payload is non-null.
        target.setUpdatedAt(Instant.now());
        target.setUpdatedBy(TenantContext.getCurrentUser());
    }

    // ═════════════════════════════════════════════════════════════════
    // WEB MEDIA
    // ═════════════════════════════════════════════════════════════════

    @Override
    public DimWebMedia toMedia(CreateWebMediaPayload src, Tenant tenant, Business business, DimWebSite site) {
        // A call with every argument null yields null rather than an empty media record.
        if (src == null && tenant == null && business == null && site == null) {
            return null;
        }

        DimWebMedia target = new DimWebMedia();
        if (src != null) {
            // Storage path, URL, file name, type, size and dimensions are copied as given; no
            // defaults are applied to media.
            target.setStoragePath(src.getStoragePath());
            target.setPublicUrl(src.getPublicUrl());
            target.setOriginalFilename(src.getOriginalFilename());
            target.setMimeType(src.getMimeType());
            target.setSizeBytes(src.getSizeBytes());
            target.setWidthPx(src.getWidthPx());
            target.setHeightPx(src.getHeightPx());
            target.setAltText(src.getAltText());
            target.setCaption(src.getCaption());
        }
        // Tenant, business and site come from the caller, not from the payload.
        target.setTenant(tenant);
        target.setBusiness(business);
        target.setSite(site);

        afterMediaCreate(src, target);
        return target;
    }

    @Override
    public void updateMedia(UpdateWebMediaPayload src, DimWebMedia target) {
        // Only the payload is checked; target must already exist.
        if (src == null) {
            return;
        }

        // Only alt text and caption are editable, so file metadata set at creation stays fixed
        // afterwards.
        if (src.getAltText() != null) target.setAltText(src.getAltText());
        if (src.getCaption() != null) target.setCaption(src.getCaption());

        // Audit stamps are written whenever the payload is non-null, even if neither field was
        // set.
        target.setUpdatedAt(Instant.now());
        target.setUpdatedBy(TenantContext.getCurrentUser());
    }
}
