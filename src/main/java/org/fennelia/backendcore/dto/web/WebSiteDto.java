/*
 * Read model of one web site, filled in a single step by its 34-argument constructor and then
 * exposed only through getters, so an instance never changes after it is built. It groups identity
 * and routing data, SEO and analytics settings, company contact data, the owning business,
 * timestamps, and shipping and cash-on-delivery amounts. Every field is a boxed type or a
 * reference, so any of them may be null. The JSON-suffixed fields hold raw text that nothing here
 * parses or checks.
 */
package org.fennelia.backendcore.dto.web;

import java.time.Instant;

/**
 * The class has no no-argument constructor and no setters, so the positional constructor below is
 * the only way to fill an instance.
 */
public class WebSiteDto {

    /**
     * The site id is a Long, while businessId below is an Integer, so the two ids cannot be
     * swapped for one another without conversion.
     */
    private Long    id;
    private String  name;
    private String  slug;
    private String  primaryDomain;
    /**
     * This field is kept as raw JSON text, so a null or malformed value passes through unchanged.
     */
    private String  additionalDomainsJson;
    /**
     * CreateWebSitePayload has no counterpart to this field, so the create request shown never
     * supplies this key; it appears only on the read side.
     */
    private String  publicSiteKey;
    private String  defaultLocale;
    /**
     * This is a boxed Boolean, so it has three states: true, false and null. A caller that tests
     * it in a plain if throws on null through unboxing.
     */
    private Boolean isPublished;

    private String  seoTitleTemplate;
    private String  defaultMetaDescription;
    private String  defaultOgImage;
    private String  defaultRobots;
    private String  faviconUrl;
    private String  googleAnalyticsId;
    private String  googleTagManagerId;
    private String  googleSiteVerification;

    private String  companyName;
    private String  tagline;
    private String  contactPhone;
    private String  contactEmail;
    private String  address;
    private String  regionsServedJson;
    private String  socialLinksJson;
    private String  notifyEmails;

    /**
     * CreateWebSitePayload takes only businessId, so businessName is supplied by whatever code
     * builds this DTO.
     */
    private Integer businessId;
    private String  businessName;

    private Instant createdAt;
    private Instant updatedAt;

    /**
     * The shipping and cash-on-delivery amounts are whole Integers named in cents, so 4.99 would
     * be carried as 499. Null and 0 stay distinct values here.
     */
    private Integer standardShippingCents;
    private Integer freeShippingThresholdCents;
    private Integer expressShippingCents;
    private Integer codFeeCents;
    private Integer codMaxOrderCents;
    private String  codCountriesJson;

    /**
     * The arguments are positional, and 24 of the 34 are Strings and 6 are Integers. Swapping two
     * neighbours, such as contactPhone and contactEmail, still compiles and silently stores each
     * value in the other field, so every call site must follow this exact order. Each argument is
     * stored as given, with no null check, trimming or copying.
     */
    public WebSiteDto(
            Long id, String name, String slug, String primaryDomain, String additionalDomainsJson,
            String publicSiteKey, String defaultLocale, Boolean isPublished,
            String seoTitleTemplate, String defaultMetaDescription, String defaultOgImage,
            String defaultRobots, String faviconUrl, String googleAnalyticsId,
            String googleTagManagerId, String googleSiteVerification,
            String companyName, String tagline, String contactPhone, String contactEmail,
            String address, String regionsServedJson, String socialLinksJson, String notifyEmails,
            Integer businessId, String businessName,
            Instant createdAt, Instant updatedAt,
            Integer standardShippingCents, Integer freeShippingThresholdCents,
            Integer expressShippingCents, Integer codFeeCents, Integer codMaxOrderCents,
            String codCountriesJson) {

        this.id               = id;
        this.name             = name;
        this.slug             = slug;
        this.primaryDomain    = primaryDomain;
        this.additionalDomainsJson = additionalDomainsJson;
        this.publicSiteKey    = publicSiteKey;
        this.defaultLocale    = defaultLocale;
        this.isPublished      = isPublished;
        this.seoTitleTemplate           = seoTitleTemplate;
        this.defaultMetaDescription     = defaultMetaDescription;
        this.defaultOgImage             = defaultOgImage;
        this.defaultRobots              = defaultRobots;
        this.faviconUrl                 = faviconUrl;
        this.googleAnalyticsId          = googleAnalyticsId;
        this.googleTagManagerId         = googleTagManagerId;
        this.googleSiteVerification     = googleSiteVerification;
        this.companyName     = companyName;
        this.tagline         = tagline;
        this.contactPhone    = contactPhone;
        this.contactEmail    = contactEmail;
        this.address         = address;
        this.regionsServedJson = regionsServedJson;
        this.socialLinksJson   = socialLinksJson;
        this.notifyEmails      = notifyEmails;
        this.businessId      = businessId;
        this.businessName    = businessName;
        this.createdAt       = createdAt;
        this.updatedAt       = updatedAt;
        this.standardShippingCents     = standardShippingCents;
        this.freeShippingThresholdCents = freeShippingThresholdCents;
        this.expressShippingCents      = expressShippingCents;
        this.codFeeCents               = codFeeCents;
        this.codMaxOrderCents          = codMaxOrderCents;
        this.codCountriesJson          = codCountriesJson;
    }

    public Long getId()                    { return id; }
    public String getName()                { return name; }
    public String getSlug()                { return slug; }
    public String getPrimaryDomain()       { return primaryDomain; }
    public String getAdditionalDomainsJson()   { return additionalDomainsJson; }
    public String getPublicSiteKey()       { return publicSiteKey; }
    public String getDefaultLocale()       { return defaultLocale; }
    /**
     * The getter keeps the "is" after "get", so bean-style introspection sees a property named
     * isPublished rather than published.
     */
    public Boolean getIsPublished()        { return isPublished; }
    public String getSeoTitleTemplate()    { return seoTitleTemplate; }
    public String getDefaultMetaDescription() { return defaultMetaDescription; }
    public String getDefaultOgImage()      { return defaultOgImage; }
    public String getDefaultRobots()       { return defaultRobots; }
    public String getFaviconUrl()          { return faviconUrl; }
    public String getGoogleAnalyticsId()   { return googleAnalyticsId; }
    public String getGoogleTagManagerId()  { return googleTagManagerId; }
    public String getGoogleSiteVerification() { return googleSiteVerification; }
    public String getCompanyName()         { return companyName; }
    public String getTagline()             { return tagline; }
    public String getContactPhone()        { return contactPhone; }
    public String getContactEmail()        { return contactEmail; }
    public String getAddress()             { return address; }
    public String getRegionsServedJson()   { return regionsServedJson; }
    public String getSocialLinksJson()     { return socialLinksJson; }
    public String getNotifyEmails()        { return notifyEmails; }
    public Integer getBusinessId()         { return businessId; }
    public String getBusinessName()        { return businessName; }
    public Instant getCreatedAt()          { return createdAt; }
    public Instant getUpdatedAt()          { return updatedAt; }
    public Integer getStandardShippingCents()      { return standardShippingCents; }
    public Integer getFreeShippingThresholdCents() { return freeShippingThresholdCents; }
    public Integer getExpressShippingCents()       { return expressShippingCents; }
    public Integer getCodFeeCents()                { return codFeeCents; }
    public Integer getCodMaxOrderCents()           { return codMaxOrderCents; }
    public String getCodCountriesJson()            { return codCountriesJson; }
}
