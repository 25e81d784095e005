/*
 * Turns create and update request payloads for a website's content, catalogue, navigation,
 * redirects, forms and media into persistence entities, and turns a stored order into a read-only
 * DTO. Each create method fills a new entity only from its listed targets and substitutes fixed
 * defaults for missing optional values. A matching after-mapping hook then calls a stampCreate
 * overload, and every overload routes through one private helper that clears the deleted flag and
 * sets creation and update audit values from one clock reading and the current user. Each update
 * method writes into an existing entity, copies only non-null payload values and sets its own
 * update time and user through expressions. Named conversions such as mapToJson are resolved from
 * the classes listed in uses, which the generated Spring bean receives through its constructor.
 */
package org.fennelia.backendcore.mapper;

import java.time.Instant;
import java.util.List;
import java.util.function.Consumer;

import org.mapstruct.AfterMapping;
import org.mapstruct.BeanMapping;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.NullValuePropertyMappingStrategy;
import org.mapstruct.ReportingPolicy;
import org.fennelia.backendcore.dto.web.WebOrderDto;
import org.fennelia.backendcore.dto.web.WebOrderItemDto;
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
import org.fennelia.backendcore.entity.FactWebOrderItem;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.util.TenantContext;

/**
 * WebEntityMapper — converts Web CMS payloads into JPA entities and orders into DTOs.
 *
 * - {@code @BeanMapping(ignoreByDefault=true)} on entity-creating methods
 *   + explicit {@code @Mapping} per field → safe field-by-field stamping.
 * - {@code IGNORE} null strategy on update methods → patch-style PUT.
 * - {@code @AfterMapping} stamps {@code isDeleted=false}, {@code createdAt/By}
 *   and {@code updatedAt}, with the current user from {@link TenantContext}.
 */
@Mapper(
        componentModel = "spring",
        uses = {EntityMappingHelper.class, WebJsonHelper.class},
        unmappedTargetPolicy = ReportingPolicy.IGNORE,
        injectionStrategy = InjectionStrategy.CONSTRUCTOR
)
public interface WebEntityMapper {

    // ═══════════════════════════════════════════════════════════════════════════
    // WEBSITE
    // ═══════════════════════════════════════════════════════════════════════════

    @BeanMapping(ignoreByDefault = true)
    @Mapping(target = "tenant",        source = "tenant")
    @Mapping(target = "business",      source = "business")
    @Mapping(target = "name",          source = "payload.name")
    @Mapping(target = "slug",          source = "payload.slug")
    @Mapping(target = "primaryDomain", source = "payload.primaryDomain")
    @Mapping(target = "additionalDomainsJson", source = "payload.additionalDomainsJson")
    @Mapping(target = "defaultLocale", expression = "java(payload.getDefaultLocale() != null ? payload.getDefaultLocale() : \"en\")")
    @Mapping(target = "seoTitleTemplate",         source = "payload.seoTitleTemplate")
    @Mapping(target = "defaultMetaDescription",   source = "payload.defaultMetaDescription")
    @Mapping(target = "defaultOgImage",           source = "payload.defaultOgImage")
    @Mapping(target = "defaultRobots",            expression = "java(payload.getDefaultRobots() != null ? payload.getDefaultRobots() : \"index,follow\")")
    @Mapping(target = "faviconUrl",               source = "payload.faviconUrl")
    @Mapping(target = "googleAnalyticsId",        source = "payload.googleAnalyticsId")
    @Mapping(target = "googleTagManagerId",       source = "payload.googleTagManagerId")
    @Mapping(target = "googleSiteVerification",   source = "payload.googleSiteVerification")
    @Mapping(target = "companyName",         source = "payload.companyName")
    @Mapping(target = "tagline",             source = "payload.tagline")
    @Mapping(target = "contactPhone",        source = "payload.contactPhone")
    @Mapping(target = "contactEmail",        source = "payload.contactEmail")
    @Mapping(target = "address",             source = "payload.address")
    @Mapping(target = "regionsServedJson",   source = "payload.regionsServedJson")
    @Mapping(target = "socialLinksJson",     source = "payload.socialLinksJson")
    @Mapping(target = "notifyEmails",        source = "payload.notifyEmails")
    @Mapping(target = "standardShippingCents",     source = "payload.standardShippingCents")
    @Mapping(target = "freeShippingThresholdCents", source = "payload.freeShippingThresholdCents")
    @Mapping(target = "expressShippingCents",      source = "payload.expressShippingCents")
    @Mapping(target = "codFeeCents",               source = "payload.codFeeCents")
    @Mapping(target = "codMaxOrderCents",          source = "payload.codMaxOrderCents")
    @Mapping(target = "codCountriesJson",          source = "payload.codCountriesJson")
    @Mapping(target = "isPublished",    expression = "java(Boolean.FALSE)")
    DimWebSite toSite(CreateWebSitePayload payload, Tenant tenant, Business business);

    // Runs at the end of the generated toSite. MapStruct invokes an after-mapping method only on
    // mapping methods whose parameters can supply all of its own, so the CreateWebSitePayload
    // parameter keeps this hook off updateSite, which takes the update payload instead. Without
    // that parameter the hook would also fire on every site update and reset createdAt, createdBy
    // and isDeleted on an existing row.
    @AfterMapping
    default void afterSiteCreate(CreateWebSitePayload payload, @MappingTarget DimWebSite entity) {
        // Overload resolution on the static DimWebSite type picks the site stamp. The audit
        // columns it writes are not among toSite's targets, so nothing the mapping set is
        // overwritten; it runs after isPublished has already been forced to false and the locale
        // and robots defaults applied.
        stampCreate(entity);
    }

    // Patch update for an existing site. A null payload value leaves the current column as it is,
    // so a payload carrying only a new name changes name, updatedAt and updatedBy and nothing
    // else; as a consequence the nullable columns here cannot be cleared to null through this
    // method. Unlike toSite, which always creates an unpublished site, isPublished is taken from
    // the payload. Tenant is not a target, so a site keeps its tenant, and the null-to-default
    // rules of toSite are not reapplied: a null defaultLocale keeps the stored locale rather than
    // becoming "en".
    @BeanMapping(ignoreByDefault = true, nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    @Mapping(target = "business",          source = "business")
    @Mapping(target = "name",              source = "payload.name")
    @Mapping(target = "slug",              source = "payload.slug")
    @Mapping(target = "primaryDomain",     source = "payload.primaryDomain")
    @Mapping(target = "additionalDomainsJson", source = "payload.additionalDomainsJson")
    @Mapping(target = "defaultLocale",     source = "payload.defaultLocale")
    @Mapping(target = "isPublished",       source = "payload.isPublished")
    @Mapping(target = "seoTitleTemplate",       source = "payload.seoTitleTemplate")
    @Mapping(target = "defaultMetaDescription", source = "payload.defaultMetaDescription")
    @Mapping(target = "defaultOgImage",         source = "payload.defaultOgImage")
    @Mapping(target = "defaultRobots",          source = "payload.defaultRobots")
    @Mapping(target = "faviconUrl",             source = "payload.faviconUrl")
    @Mapping(target = "googleAnalyticsId",      source = "payload.googleAnalyticsId")
    @Mapping(target = "googleTagManagerId",     source = "payload.googleTagManagerId")
    @Mapping(target = "googleSiteVerification", source = "payload.googleSiteVerification")
    @Mapping(target = "companyName",         source = "payload.companyName")
    @Mapping(target = "tagline",             source = "payload.tagline")
    @Mapping(target = "contactPhone",        source = "payload.contactPhone")
    @Mapping(target = "contactEmail",        source = "payload.contactEmail")
    @Mapping(target = "address",             source = "payload.address")
    @Mapping(target = "regionsServedJson",   source = "payload.regionsServedJson")
    @Mapping(target = "socialLinksJson",     source = "payload.socialLinksJson")
    @Mapping(target = "notifyEmails",        source = "payload.notifyEmails")
    @Mapping(target = "standardShippingCents",     source = "payload.standardShippingCents")
    @Mapping(target = "freeShippingThresholdCents", source = "payload.freeShippingThresholdCents")
    @Mapping(target = "expressShippingCents",      source = "payload.expressShippingCents")
    @Mapping(target = "codFeeCents",               source = "payload.codFeeCents")
    @Mapping(target = "codMaxOrderCents",          source = "payload.codMaxOrderCents")
    @Mapping(target = "codCountriesJson",          source = "payload.codCountriesJson")
    @Mapping(target = "updatedAt",      expression = "java(java.time.Instant.now())")
    @Mapping(target = "updatedBy",      expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())")
    void updateSite(UpdateWebSitePayload payload, Business business, @MappingTarget DimWebSite entity);

    // ═══════════════════════════════════════════════════════════════════════════
    // COLLECTION
    // ═══════════════════════════════════════════════════════════════════════════

    @BeanMapping(ignoreByDefault = true)
    @Mapping(target = "tenant",          source = "tenant")
    @Mapping(target = "business",        source = "business")
    @Mapping(target = "site",            source = "site")
    @Mapping(target = "collectionKey",   source = "payload.collectionKey")
    @Mapping(target = "label",           source = "payload.label")
    @Mapping(target = "labelSingular",   source = "payload.labelSingular")
    @Mapping(target = "kind",            expression = "java(payload.getKind() != null ? payload.getKind() : \"collection\")")
    @Mapping(target = "routePattern",    source = "payload.routePattern")
    @Mapping(target = "hasSeoFields",    expression = "java(payload.getHasSeoFields() != null ? payload.getHasSeoFields() : Boolean.TRUE)")
    @Mapping(target = "sortOrder",       expression = "java(payload.getSortOrder() != null ? payload.getSortOrder() : 0)")
    @Mapping(target = "isSystem",        expression = "java(Boolean.FALSE)")
    DimWebCollection toCollection(CreateWebCollectionPayload payload, Tenant tenant, Business business, DimWebSite site);

    // Hook for toCollection only, selected by its create-payload parameter. It runs after the
    // create defaults are in place: kind "collection", hasSeoFields true, sortOrder 0 and isSystem
    // false.
    @AfterMapping
    default void afterCollectionCreate(CreateWebCollectionPayload payload, @MappingTarget DimWebCollection entity) {
        // Resolves to the DimWebCollection overload of stampCreate, which clears isDeleted and
        // sets createdAt, updatedAt and createdBy.
        stampCreate(entity);
    }

    // Only label, labelSingular, routePattern, hasSeoFields and sortOrder can change after
    // creation; collectionKey, kind, site, tenant and isSystem are not targets and keep their
    // create-time values. Under the patch rule, a payload sortOrder of 0 writes 0, while an absent
    // sortOrder leaves the old value, so zero and missing are treated differently.
    @BeanMapping(ignoreByDefault = true, nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    @Mapping(target = "label",         source = "payload.label")
    @Mapping(target = "labelSingular", source = "payload.labelSingular")
    @Mapping(target = "routePattern",  source = "payload.routePattern")
    @Mapping(target = "hasSeoFields",  source = "payload.hasSeoFields")
    @Mapping(target = "sortOrder",     source = "payload.sortOrder")
    @Mapping(target = "updatedAt",     expression = "java(java.time.Instant.now())")
    @Mapping(target = "updatedBy",     expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())")
    void updateCollection(UpdateWebCollectionPayload payload, @MappingTarget DimWebCollection entity);

    // ═══════════════════════════════════════════════════════════════════════════
    // COLLECTION FIELD
    // ═══════════════════════════════════════════════════════════════════════════

    @BeanMapping(ignoreByDefault = true)
    @Mapping(target = "tenant",     source = "tenant")
    @Mapping(target = "business",   source = "business")
    @Mapping(target = "site",       source = "site")
    @Mapping(target = "collection", source = "collection")
    @Mapping(target = "fieldKey",   source = "payload.fieldKey")
    @Mapping(target = "label",      source = "payload.label")
    @Mapping(target = "fieldType",  source = "payload.fieldType")
    @Mapping(target = "helpText",   source = "payload.helpText")
    @Mapping(target = "isRequired",  expression = "java(payload.getIsRequired() != null ? payload.getIsRequired() : Boolean.FALSE)")
    @Mapping(target = "isLocalized", expression = "java(payload.getIsLocalized() != null ? payload.getIsLocalized() : Boolean.FALSE)")
    @Mapping(target = "maxLength",   source = "payload.maxLength")
    @Mapping(target = "configJson",  source = "payload.configJson")
    @Mapping(target = "sortOrder",   expression = "java(payload.getSortOrder() != null ? payload.getSortOrder() : 0)")
    DimWebCollectionField toCollectionField(CreateWebCollectionFieldPayload payload,
                                            Tenant tenant, Business business,
                                            DimWebSite site, DimWebCollection collection);

    // Hook for toCollectionField, tied to it by the CreateWebCollectionFieldPayload parameter so
    // that updateCollectionField, which takes the update payload, never re-stamps creation fields.
    @AfterMapping
    default void afterCollectionFieldCreate(CreateWebCollectionFieldPayload payload,
                                            @MappingTarget DimWebCollectionField entity) {
        // Stamps after isRequired and isLocalized have defaulted to false and sortOrder to 0 when
        // the payload left them null.
        stampCreate(entity);
    }

    // The field key and the owning collection and site are not targets, so a field keeps its key
    // and owner for life. Everything else follows the patch rule: with isRequired stored as true,
    // a payload value of false overwrites it, while a null payload value keeps true.
    @BeanMapping(ignoreByDefault = true, nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    @Mapping(target = "label",      source = "payload.label")
    @Mapping(target = "fieldType",  source = "payload.fieldType")
    @Mapping(target = "helpText",   source = "payload.helpText")
    @Mapping(target = "isRequired", source = "payload.isRequired")
    @Mapping(target = "isLocalized",source = "payload.isLocalized")
    @Mapping(target = "maxLength",  source = "payload.maxLength")
    @Mapping(target = "configJson", source = "payload.configJson")
    @Mapping(target = "sortOrder",  source = "payload.sortOrder")
    @Mapping(target = "updatedAt",  expression = "java(java.time.Instant.now())")
    @Mapping(target = "updatedBy",  expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())")
    void updateCollectionField(UpdateWebCollectionFieldPayload payload, @MappingTarget DimWebCollectionField entity);

    // ═══════════════════════════════════════════════════════════════════════════
    // ENTRY
    // ═══════════════════════════════════════════════════════════════════════════

    @BeanMapping(ignoreByDefault = true)
    @Mapping(target = "tenant",     source = "tenant")
    @Mapping(target = "business",   source = "business")
    @Mapping(target = "site",       source = "site")
    @Mapping(target = "collection", source = "collection")
    @Mapping(target = "slug",       source = "payload.slug")
    @Mapping(target = "title",      source = "payload.title")
    @Mapping(target = "locale",     expression = "java(payload.getLocale() != null ? payload.getLocale() : \"en\")")
    @Mapping(target = "status",     expression = "java(payload.getStatus() != null ? payload.getStatus() : \"draft\")")
    @Mapping(target = "sortOrder",  expression = "java(payload.getSortOrder() != null ? payload.getSortOrder() : 0)")
    @Mapping(target = "isFeatured", expression = "java(payload.getIsFeatured() != null ? payload.getIsFeatured() : Boolean.FALSE)")
    @Mapping(target = "dataJson",   source = "payload.fields",         qualifiedByName = "mapToJson")
    @Mapping(target = "metaTitle",          source = "payload.metaTitle")
    @Mapping(target = "metaDescription",    source = "payload.metaDescription")
    @Mapping(target = "metaKeywords",       source = "payload.metaKeywords")
    @Mapping(target = "canonicalUrl",       source = "payload.canonicalUrl")
    @Mapping(target = "ogTitle",            source = "payload.ogTitle")
    @Mapping(target = "ogDescription",      source = "payload.ogDescription")
    @Mapping(target = "ogImage",            source = "payload.ogImage")
    @Mapping(target = "twitterCard",        source = "payload.twitterCard")
    @Mapping(target = "robots",             source = "payload.robots")
    @Mapping(target = "structuredDataJson", source = "payload.structuredData", qualifiedByName = "mapToJson")
    FactWebEntry toEntry(CreateWebEntryPayload payload,
                         Tenant tenant, Business business,
                         DimWebSite site, DimWebCollection collection);

    // Create hook for entries. Besides the common stamp, an entry created directly in a published
    // state receives a publish time. toEntry does not target publishedAt, so the only value it can
    // hold at this point is whatever the entity carried before mapping.
    @AfterMapping
    default void afterEntryCreate(CreateWebEntryPayload payload, @MappingTarget FactWebEntry entity) {
        // Stamping first means createdAt and the publish time set below come from two separate
        // clock readings, so the two instants can differ by a small amount.
        stampCreate(entity);
        // The comparison ignores case, so "Published" or "PUBLISHED" also qualify; an entry whose
        // status defaulted to "draft" never does. A publishedAt that is already non-null is left
        // unchanged.
        if ("published".equalsIgnoreCase(entity.getStatus()) && entity.getPublishedAt() == null) {
            // Assigned only at creation time. updateEntry does not list publishedAt as a target,
            // so changing an entry's status to published through an update leaves publishedAt as
            // it was.
            entity.setPublishedAt(java.time.Instant.now());
        }
    }

    // Patch update for an entry. The fields map and structuredData go through the named mapToJson
    // conversion into dataJson and structuredDataJson, so a non-null fields value produces a new
    // dataJson that replaces the stored value as a whole rather than being merged key by key.
    // Locale, collection, site and tenant are not targets and stay as created.
    @BeanMapping(ignoreByDefault = true, nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    @Mapping(target = "business",  source = "business")
    @Mapping(target = "slug",      source = "payload.slug")
    @Mapping(target = "title",     source = "payload.title")
    @Mapping(target = "status",    source = "payload.status")
    @Mapping(target = "sortOrder", source = "payload.sortOrder")
    @Mapping(target = "isFeatured",source = "payload.isFeatured")
    @Mapping(target = "dataJson",  source = "payload.fields", qualifiedByName = "mapToJson")
    @Mapping(target = "metaTitle",          source = "payload.metaTitle")
    @Mapping(target = "metaDescription",    source = "payload.metaDescription")
    @Mapping(target = "metaKeywords",       source = "payload.metaKeywords")
    @Mapping(target = "canonicalUrl",       source = "payload.canonicalUrl")
    @Mapping(target = "ogTitle",            source = "payload.ogTitle")
    @Mapping(target = "ogDescription",      source = "payload.ogDescription")
    @Mapping(target = "ogImage",            source = "payload.ogImage")
    @Mapping(target = "twitterCard",        source = "payload.twitterCard")
    @Mapping(target = "robots",             source = "payload.robots")
    @Mapping(target = "structuredDataJson", source = "payload.structuredData", qualifiedByName = "mapToJson")
    @Mapping(target = "updatedAt", expression = "java(java.time.Instant.now())")
    @Mapping(target = "updatedBy", expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())")
    void updateEntry(UpdateWebEntryPayload payload, Business business, @MappingTarget FactWebEntry entity);

    // ═══════════════════════════════════════════════════════════════════════════
    // NAVIGATION ITEM
    // ═══════════════════════════════════════════════════════════════════════════

    @BeanMapping(ignoreByDefault = true)
    @Mapping(target = "tenant",        source = "tenant")
    @Mapping(target = "business",      source = "business")
    @Mapping(target = "site",          source = "site")
    @Mapping(target = "parent",        source = "parent")
    @Mapping(target = "location",      source = "payload.location")
    @Mapping(target = "columnTitle",   source = "payload.columnTitle")
    @Mapping(target = "label",         source = "payload.label")
    @Mapping(target = "href",          source = "payload.href")
    @Mapping(target = "openInNewTab",  expression = "java(payload.getOpenInNewTab() != null ? payload.getOpenInNewTab() : Boolean.FALSE)")
    @Mapping(target = "sortOrder",     expression = "java(payload.getSortOrder() != null ? payload.getSortOrder() : 0)")
    @Mapping(target = "isActive",      expression = "java(Boolean.TRUE)")
    DimWebNavigationItem toNavItem(CreateWebNavItemPayload payload,
                                   Tenant tenant, Business business,
                                   DimWebSite site, DimWebNavigationItem parent);

    // Hook for toNavItem; the create-payload parameter keeps it from running after updateNavItem.
    @AfterMapping
    default void afterNavItemCreate(CreateWebNavItemPayload payload, @MappingTarget DimWebNavigationItem entity) {
        // Stamps after isActive has been forced to true and openInNewTab and sortOrder have taken
        // their false and 0 defaults.
        stampCreate(entity);
    }

    // Patch update for a navigation item. The parent comes in as a separate argument that the
    // caller resolves, not from the payload. Location is not a target, so an item stays in the
    // location it was created in. isActive, which creation always sets to true, can only be
    // changed here.
    @BeanMapping(ignoreByDefault = true, nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    @Mapping(target = "parent",      source = "parent")
    @Mapping(target = "columnTitle", source = "payload.columnTitle")
    @Mapping(target = "label",       source = "payload.label")
    @Mapping(target = "href",        source = "payload.href")
    @Mapping(target = "openInNewTab",source = "payload.openInNewTab")
    @Mapping(target = "sortOrder",   source = "payload.sortOrder")
    @Mapping(target = "isActive",    source = "payload.isActive")
    @Mapping(target = "updatedAt",   expression = "java(java.time.Instant.now())")
    @Mapping(target = "updatedBy",   expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())")
    void updateNavItem(UpdateWebNavItemPayload payload, DimWebNavigationItem parent, @MappingTarget DimWebNavigationItem entity);

    // ═══════════════════════════════════════════════════════════════════════════
    // REDIRECT
    // ═══════════════════════════════════════════════════════════════════════════

    @BeanMapping(ignoreByDefault = true)
    @Mapping(target = "tenant",     source = "tenant")
    @Mapping(target = "business",   source = "business")
    @Mapping(target = "site",       source = "site")
    @Mapping(target = "fromPath",   source = "payload.fromPath")
    @Mapping(target = "toPath",     source = "payload.toPath")
    @Mapping(target = "statusCode", expression = "java(payload.getStatusCode() != null ? payload.getStatusCode().shortValue() : (short) 301)")
    @Mapping(target = "isActive",   expression = "java(Boolean.TRUE)")
    @Mapping(target = "hitCount",   expression = "java(0L)")
    DimWebRedirect toRedirect(CreateWebRedirectPayload payload, Tenant tenant, Business business, DimWebSite site);

    // Hook for toRedirect only. Creation always yields an active redirect with hitCount 0L and,
    // when the payload gives no status code, a code of 301.
    @AfterMapping
    default void afterRedirectCreate(CreateWebRedirectPayload payload, @MappingTarget DimWebRedirect entity) {
        // Stamps the new redirect after statusCode has been narrowed to a short; a payload code of
        // 302, for example, is stored as (short) 302.
        stampCreate(entity);
    }

    // Patch update for a redirect. statusCode is written by an expression rather than a source
    // mapping, and the expression supplies its own fallback to the entity's current code. For
    // example, a payload without a code on a 302 redirect writes 302 back, and a payload with 308
    // writes (short) 308. hitCount is not a target, so updates never reset the counter.
    @BeanMapping(ignoreByDefault = true, nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    @Mapping(target = "fromPath",   source = "payload.fromPath")
    @Mapping(target = "toPath",     source = "payload.toPath")
    @Mapping(target = "statusCode", expression = "java(payload.getStatusCode() != null ? Short.valueOf(payload.getStatusCode().shortValue()) : entity.getStatusCode())")
    @Mapping(target = "isActive",   source = "payload.isActive")
    @Mapping(target = "updatedAt",  expression = "java(java.time.Instant.now())")
    @Mapping(target = "updatedBy",  expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())")
    void updateRedirect(UpdateWebRedirectPayload payload, @MappingTarget DimWebRedirect entity);

    // ═══════════════════════════════════════════════════════════════════════════
    // WEB FORM
    // ═══════════════════════════════════════════════════════════════════════════

    @BeanMapping(ignoreByDefault = true)
    @Mapping(target = "tenant",         source = "tenant")
    @Mapping(target = "business",       source = "business")
    @Mapping(target = "site",           source = "site")
    @Mapping(target = "formKey",        source = "payload.formKey")
    @Mapping(target = "name",           source = "payload.name")
    @Mapping(target = "successMessage", source = "payload.successMessage")
    @Mapping(target = "notifyEmails",   source = "payload.notifyEmails")
    @Mapping(target = "isActive",       expression = "java(payload.getIsActive() != null ? payload.getIsActive() : Boolean.TRUE)")
    DimWebForm toForm(CreateWebFormPayload payload, Tenant tenant, Business business, DimWebSite site);

    // Hook for toForm; the create payload type limits it to that method. A form created without
    // isActive starts active.
    @AfterMapping
    default void afterFormCreate(CreateWebFormPayload payload, @MappingTarget DimWebForm entity) {
        // The form itself receives the creation stamp. Form fields built by toFormField have no
        // after-mapping hook in this mapper, so their audit columns are not set here.
        stampCreate(entity);
    }

    // formKey, site and tenant are not targets, so a form's key is fixed after creation. Name,
    // success message, notify emails and isActive follow the patch rule, where a null payload
    // value keeps the stored one.
    @BeanMapping(ignoreByDefault = true, nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    @Mapping(target = "business",       source = "business")
    @Mapping(target = "name",           source = "payload.name")
    @Mapping(target = "successMessage", source = "payload.successMessage")
    @Mapping(target = "notifyEmails",   source = "payload.notifyEmails")
    @Mapping(target = "isActive",       source = "payload.isActive")
    @Mapping(target = "updatedAt",      expression = "java(java.time.Instant.now())")
    @Mapping(target = "updatedBy",      expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())")
    void updateForm(UpdateWebFormPayload payload, Business business, @MappingTarget DimWebForm entity);

    // ═══════════════════════════════════════════════════════════════════════════
    // WEB PAGE
    // ═══════════════════════════════════════════════════════════════════════════

    @BeanMapping(ignoreByDefault = true)
    @Mapping(target = "tenant",          source = "tenant")
    @Mapping(target = "business",        source = "business")
    @Mapping(target = "site",            source = "site")
    @Mapping(target = "slug",            source = "payload.slug")
    @Mapping(target = "title",           source = "payload.title")
    @Mapping(target = "route",           source = "payload.route")
    @Mapping(target = "status",          expression = "java(payload.getStatus() != null ? payload.getStatus() : \"draft\")")
    @Mapping(target = "layoutJson",      source = "payload.layoutJson")
    @Mapping(target = "metaTitle",       source = "payload.metaTitle")
    @Mapping(target = "metaDescription", source = "payload.metaDescription")
    @Mapping(target = "ogImage",         source = "payload.ogImage")
    @Mapping(target = "sortOrder",       expression = "java(payload.getSortOrder() != null ? payload.getSortOrder() : 0)")
    DimWebPage toPage(CreateWebPagePayload payload, Tenant tenant, Business business, DimWebSite site);

    // Hook for toPage only, selected by the CreateWebPagePayload parameter.
    @AfterMapping
    default void afterPageCreate(CreateWebPagePayload payload, @MappingTarget DimWebPage entity) {
        // Stamps after status has defaulted to "draft" and sortOrder to 0 when the payload left
        // them null.
        stampCreate(entity);
    }

    // Patch update for a page. layoutJson is copied as the payload holds it, with no named
    // conversion, so a non-null value replaces the stored layout whole. A null status keeps the
    // current status instead of falling back to "draft".
    @BeanMapping(ignoreByDefault = true, nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    @Mapping(target = "business",        source = "business")
    @Mapping(target = "slug",            source = "payload.slug")
    @Mapping(target = "title",           source = "payload.title")
    @Mapping(target = "route",           source = "payload.route")
    @Mapping(target = "status",          source = "payload.status")
    @Mapping(target = "layoutJson",      source = "payload.layoutJson")
    @Mapping(target = "metaTitle",       source = "payload.metaTitle")
    @Mapping(target = "metaDescription", source = "payload.metaDescription")
    @Mapping(target = "ogImage",         source = "payload.ogImage")
    @Mapping(target = "sortOrder",       source = "payload.sortOrder")
    @Mapping(target = "updatedAt",       expression = "java(java.time.Instant.now())")
    @Mapping(target = "updatedBy",       expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())")
    void updatePage(UpdateWebPagePayload payload, Business business, @MappingTarget DimWebPage entity);

    // ═══════════════════════════════════════════════════════════════════════════
    // PRODUCT
    // ═══════════════════════════════════════════════════════════════════════════

    @BeanMapping(ignoreByDefault = true)
    @Mapping(target = "tenant",               source = "tenant")
    @Mapping(target = "business",             source = "business")
    @Mapping(target = "site",                 source = "site")
    @Mapping(target = "slug",                 source = "payload.slug")
    @Mapping(target = "name",                 source = "payload.name")
    @Mapping(target = "description",          source = "payload.description")
    @Mapping(target = "imagesJson",           source = "payload.imagesJson")
    @Mapping(target = "status",               expression = "java(payload.getStatus() != null ? payload.getStatus() : \"draft\")")
    @Mapping(target = "categoryKey",          source = "payload.categoryKey")
    @Mapping(target = "productType",          expression = "java(payload.getProductType() != null ? payload.getProductType() : \"PHYSICAL\")")
    @Mapping(target = "currency",             expression = "java(payload.getCurrency() != null ? payload.getCurrency() : \"USD\")")
    @Mapping(target = "basePrice",            source = "payload.basePrice")
    @Mapping(target = "metaTitle",            source = "payload.metaTitle")
    @Mapping(target = "metaDescription",      source = "payload.metaDescription")
    @Mapping(target = "sortOrder",            expression = "java(payload.getSortOrder() != null ? payload.getSortOrder() : 0)")
    @Mapping(target = "fabric",               source = "payload.fabric")
    @Mapping(target = "outfitKey",            source = "payload.outfitKey")
    @Mapping(target = "gender",               source = "payload.gender")
    @Mapping(target = "ageGroup",             source = "payload.ageGroup")
    @Mapping(target = "badge",                source = "payload.badge")
    DimWebProduct toProduct(CreateWebProductPayload payload, Tenant tenant, Business business, DimWebSite site);

    // Hook for toProduct only, tied to it by the create-payload parameter.
    @AfterMapping
    default void afterProductCreate(CreateWebProductPayload payload, @MappingTarget DimWebProduct entity) {
        // Stamps after the create defaults are applied: status "draft", productType "PHYSICAL",
        // currency "USD" and sortOrder 0.
        stampCreate(entity);
    }

    // Patch update for the product row alone. Variants are separate entities built by toVariant
    // and are not touched here. A null currency or productType keeps the stored value rather than
    // reapplying the create defaults, and site and tenant are not targets.
    @BeanMapping(ignoreByDefault = true, nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    @Mapping(target = "business",          source = "business")
    @Mapping(target = "slug",              source = "payload.slug")
    @Mapping(target = "name",              source = "payload.name")
    @Mapping(target = "description",       source = "payload.description")
    @Mapping(target = "imagesJson",        source = "payload.imagesJson")
    @Mapping(target = "status",            source = "payload.status")
    @Mapping(target = "categoryKey",       source = "payload.categoryKey")
    @Mapping(target = "productType",       source = "payload.productType")
    @Mapping(target = "currency",          source = "payload.currency")
    @Mapping(target = "basePrice",         source = "payload.basePrice")
    @Mapping(target = "metaTitle",         source = "payload.metaTitle")
    @Mapping(target = "metaDescription",   source = "payload.metaDescription")
    @Mapping(target = "sortOrder",         source = "payload.sortOrder")
    @Mapping(target = "fabric",            source = "payload.fabric")
    @Mapping(target = "outfitKey",         source = "payload.outfitKey")
    @Mapping(target = "gender",            source = "payload.gender")
    @Mapping(target = "ageGroup",          source = "payload.ageGroup")
    @Mapping(target = "badge",             source = "payload.badge")
    @Mapping(target = "updatedAt",         expression = "java(java.time.Instant.now())")
    @Mapping(target = "updatedBy",         expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())")
    void updateProduct(UpdateWebProductPayload payload, Business business, @MappingTarget DimWebProduct entity);

    // ═══════════════════════════════════════════════════════════════════════════
    // PRODUCT VARIANT
    // ═══════════════════════════════════════════════════════════════════════════

    @BeanMapping(ignoreByDefault = true)
    @Mapping(target = "tenant",          source = "tenant")
    @Mapping(target = "business",        source = "business")
    @Mapping(target = "site",            source = "site")
    @Mapping(target = "product",         source = "product")
    @Mapping(target = "sku",             source = "payload.sku")
    @Mapping(target = "optionValuesJson",source = "payload.optionValuesJson")
    @Mapping(target = "price",           source = "payload.price")
    @Mapping(target = "compareAtPrice",  source = "payload.compareAtPrice")
    @Mapping(target = "stockQty",        expression = "java(payload.getStockQty() != null ? payload.getStockQty() : 0)")
    @Mapping(target = "isDefault",       expression = "java(payload.getIsDefault() != null ? payload.getIsDefault() : Boolean.FALSE)")
    @Mapping(target = "sortOrder",       expression = "java(payload.getSortOrder() != null ? payload.getSortOrder() : 0)")
    DimWebProductVariant toVariant(ProductVariantPayload payload, Tenant tenant, Business business,
                                   DimWebSite site, DimWebProduct product);

    // Hook for toVariant. No update method in this mapper takes ProductVariantPayload, so the
    // parameter ties the hook to toVariant alone.
    @AfterMapping
    default void afterVariantCreate(ProductVariantPayload payload, @MappingTarget DimWebProductVariant entity) {
        // Stamps after stockQty and sortOrder have defaulted to 0 and isDefault to false.
        stampCreate(entity);
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // ORDER
    // ═══════════════════════════════════════════════════════════════════════════

    @BeanMapping(ignoreByDefault = true, nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    @Mapping(target = "status",    source = "payload.status")
    @Mapping(target = "notes",     source = "payload.notes")
    @Mapping(target = "updatedAt", expression = "java(java.time.Instant.now())")
    @Mapping(target = "updatedBy", expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())")
    void updateOrder(UpdateWebOrderPayload payload, @MappingTarget FactWebOrder entity);

    // Builds the DTO by hand through one positional constructor, so no mapping annotations apply.
    // The argument order below must match that constructor's parameter order, and adding, removing
    // or reordering DTO components means editing this call. Amounts are passed exactly as stored
    // on the order; totals are not recomputed from the items.
    default WebOrderDto toOrderDto(FactWebOrder o) {
        // A null order yields a null DTO rather than an exception, so callers must handle a null
        // result.
        if (o == null) return null;
        // Read once so that the null check and the stream below work on the same list reference.
        List<FactWebOrderItem> items = o.getItems();
        // A null item list becomes an empty list, so consumers always receive a list. Each item is
        // reduced to product name, SKU, unit price, quantity and line total, in the order the
        // entity's list returns them. Stream.toList returns an unmodifiable list.
        return new WebOrderDto(
                o.getId(), o.getOrderNo(), o.getStatus(), o.getPaymentStatus(), o.getCurrency(),
                o.getSubtotalAmount(), o.getTaxAmount(), o.getShippingAmount(),
                o.getDiscountAmount(), o.getTotalAmount(),
                o.getCustomerEmail(), o.getShippingName(), o.getShippingAddress(),
                o.getShippingCity(), o.getShippingState(), o.getShippingPostalCode(),
                o.getShippingCountry(), o.getNotes(), o.getCreatedAt(),
                items == null ? List.of() : items.stream().map(i ->
                        new WebOrderItemDto(i.getProductName(), i.getSku(),
                                i.getUnitPrice(), i.getQuantity(), i.getLineTotal())).toList()
        );
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // MEDIA
    // ═══════════════════════════════════════════════════════════════════════════

    @BeanMapping(ignoreByDefault = true)
    @Mapping(target = "tenant",           source = "tenant")
    @Mapping(target = "business",         source = "business")
    @Mapping(target = "site",             source = "site")
    @Mapping(target = "storagePath",      source = "payload.storagePath")
    @Mapping(target = "publicUrl",        source = "payload.publicUrl")
    @Mapping(target = "originalFilename", source = "payload.originalFilename")
    @Mapping(target = "mimeType",         source = "payload.mimeType")
    @Mapping(target = "sizeBytes",        source = "payload.sizeBytes")
    @Mapping(target = "widthPx",          source = "payload.widthPx")
    @Mapping(target = "heightPx",         source = "payload.heightPx")
    @Mapping(target = "altText",          source = "payload.altText")
    @Mapping(target = "caption",          source = "payload.caption")
    DimWebMedia toMedia(CreateWebMediaPayload payload, Tenant tenant, Business business, DimWebSite site);

    // Hook for toMedia only, selected by the CreateWebMediaPayload parameter.
    @AfterMapping
    default void afterMediaCreate(CreateWebMediaPayload payload, @MappingTarget DimWebMedia entity) {
        // Stamps the media record after the file metadata has been copied from the payload; no
        // media field has a create default.
        stampCreate(entity);
    }

    // Only altText and caption can change after upload. Storage path, public URL, original file
    // name, MIME type, size and pixel dimensions are not targets and keep their create-time
    // values.
    @BeanMapping(ignoreByDefault = true, nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    @Mapping(target = "altText",   source = "payload.altText")
    @Mapping(target = "caption",   source = "payload.caption")
    @Mapping(target = "updatedAt", expression = "java(java.time.Instant.now())")
    @Mapping(target = "updatedBy", expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())")
    void updateMedia(UpdateWebMediaPayload payload, @MappingTarget DimWebMedia entity);

    // ═══════════════════════════════════════════════════════════════════════════
    // CHILD CREATE PAYLOADS (not top-level entities)
    // ═══════════════════════════════════════════════════════════════════════════

    @BeanMapping(ignoreByDefault = true)
    @Mapping(target = "form",        source = "form")
    @Mapping(target = "fieldKey",    source = "payload.fieldKey")
    @Mapping(target = "label",       source = "payload.label")
    @Mapping(target = "fieldType",   source = "payload.fieldType")
    @Mapping(target = "isRequired",  expression = "java(payload.getIsRequired() != null ? payload.getIsRequired() : Boolean.FALSE)")
    @Mapping(target = "sortOrder",   expression = "java(payload.getSortOrder() != null ? payload.getSortOrder() : 0)")
    @Mapping(target = "configJson",  source = "payload.configJson")
    DimWebFormField toFormField(FormFieldPayload payload, DimWebForm form);

    // ═══════════════════════════════════════════════════════════════════════════
    // AUDIT HELPERS
    // ═══════════════════════════════════════════════════════════════════════════

    default void stampCreate(DimWebSite e)             { stamp(e::setIsDeleted, e::setCreatedAt, e::setUpdatedAt, e::setCreatedBy); }
    // Each overload hands the entity's four setters to the shared helper as method references, so
    // one body serves every entity type even though each type is handled through its own setters.
    // The compiler picks the overload from the static type at the call site, which is why each
    // after-mapping hook resolves to the right one.
    default void stampCreate(DimWebCollection e)       { stamp(e::setIsDeleted, e::setCreatedAt, e::setUpdatedAt, e::setCreatedBy); }
    default void stampCreate(DimWebCollectionField e)  { stamp(e::setIsDeleted, e::setCreatedAt, e::setUpdatedAt, e::setCreatedBy); }
    // Called from afterEntryCreate before the publish-time check, so the entry is already stamped
    // when that check runs.
    default void stampCreate(FactWebEntry e)           { stamp(e::setIsDeleted, e::setCreatedAt, e::setUpdatedAt, e::setCreatedBy); }
    default void stampCreate(DimWebNavigationItem e)   { stamp(e::setIsDeleted, e::setCreatedAt, e::setUpdatedAt, e::setCreatedBy); }
    default void stampCreate(DimWebRedirect e)         { stamp(e::setIsDeleted, e::setCreatedAt, e::setUpdatedAt, e::setCreatedBy); }
    default void stampCreate(DimWebMedia e)            { stamp(e::setIsDeleted, e::setCreatedAt, e::setUpdatedAt, e::setCreatedBy); }
    default void stampCreate(DimWebForm e)             { stamp(e::setIsDeleted, e::setCreatedAt, e::setUpdatedAt, e::setCreatedBy); }
    default void stampCreate(DimWebProduct e)          { stamp(e::setIsDeleted, e::setCreatedAt, e::setUpdatedAt, e::setCreatedBy); }
    default void stampCreate(DimWebProductVariant e)   { stamp(e::setIsDeleted, e::setCreatedAt, e::setUpdatedAt, e::setCreatedBy); }
    // Each audited entity type needs an overload like these; a type with no matching overload
    // cannot be passed to stampCreate.
    default void stampCreate(DimWebPage e)             { stamp(e::setIsDeleted, e::setCreatedAt, e::setUpdatedAt, e::setCreatedBy); }

    // Shared body for every stampCreate overload. The four setters do not depend on one another;
    // what matters is that all four run on every new entity.
    private void stamp(Consumer<Boolean> delFn,
                       Consumer<Instant> createdFn,
                       Consumer<Instant> updatedFn,
                       Consumer<Integer> byFn) {
        // One clock reading feeds both createdAt and updatedAt, so a freshly created row has
        // identical values in the two columns until an update method writes a later updatedAt.
        Instant now = Instant.now();
        // New rows start with isDeleted false regardless of any default the entity class itself
        // may carry.
        delFn.accept(Boolean.FALSE);
        createdFn.accept(now);
        updatedFn.accept(now);
        // Created-by comes from TenantContext.getCurrentUser() at the moment of mapping; no
        // parameter exists for passing a user explicitly.
        byFn.accept(TenantContext.getCurrentUser());
    }

    // Sets only updatedAt and updatedBy on any of the eleven entity types that stampCreate also
    // covers, dispatching by pattern-matching instanceof. FactWebOrder and DimWebFormField are not
    // among them. Anything else, including null since instanceof is false for null, falls through
    // every branch and is left unchanged without an error.
    default void stampUpdate(Object entity) {
        // Time and user are read before the type checks, so the same values apply whichever branch
        // runs.
        Instant now = Instant.now();
        Integer userId = TenantContext.getCurrentUser();
        // Each branch binds the narrowed entity as e so the type-specific setters can be called
        // directly.
        if (entity instanceof org.fennelia.backendcore.entity.DimWebSite e) {
            // No other field is written here. The generated update methods set these same two
            // values themselves through their expressions, independently of this method.
            e.setUpdatedAt(now); e.setUpdatedBy(userId);
        } else if (entity instanceof org.fennelia.backendcore.entity.DimWebCollection e) {
            e.setUpdatedAt(now); e.setUpdatedBy(userId);
        } else if (entity instanceof org.fennelia.backendcore.entity.DimWebCollectionField e) {
            e.setUpdatedAt(now); e.setUpdatedBy(userId);
        } else if (entity instanceof org.fennelia.backendcore.entity.FactWebEntry e) {
            e.setUpdatedAt(now); e.setUpdatedBy(userId);
        } else if (entity instanceof org.fennelia.backendcore.entity.DimWebNavigationItem e) {
            e.setUpdatedAt(now); e.setUpdatedBy(userId);
        } else if (entity instanceof org.fennelia.backendcore.entity.DimWebRedirect e) {
            e.setUpdatedAt(now); e.setUpdatedBy(userId);
        } else if (entity instanceof org.fennelia.backendcore.entity.DimWebMedia e) {
            e.setUpdatedAt(now); e.setUpdatedBy(userId);
        } else if (entity instanceof org.fennelia.backendcore.entity.DimWebForm e) {
            e.setUpdatedAt(now); e.setUpdatedBy(userId);
        } else if (entity instanceof org.fennelia.backendcore.entity.DimWebProduct e) {
            e.setUpdatedAt(now); e.setUpdatedBy(userId);
        } else if (entity instanceof org.fennelia.backendcore.entity.DimWebProductVariant e) {
            e.setUpdatedAt(now); e.setUpdatedBy(userId);
        } else if (entity instanceof org.fennelia.backendcore.entity.DimWebPage e) {
            // Last branch. An entity type added later needs its own branch here, otherwise it
            // passes through without being stamped.
            e.setUpdatedAt(now); e.setUpdatedBy(userId);
        }
    }
}
