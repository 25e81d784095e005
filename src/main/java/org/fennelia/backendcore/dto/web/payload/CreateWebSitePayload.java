/*
 * Input for creating a web site. It mirrors most of the settings in WebSiteDto but leaves out id,
 * publicSiteKey, isPublished, businessName and the timestamps. Three fields are required and
 * length-limited, defaultLocale is optional with a length cap, and every other field is optional
 * and unconstrained. The annotations act only when the object is validated, which
 * WebSiteEventRequest arranges through @Valid on its createWebSite slot.
 */
package org.fennelia.backendcore.dto.web.payload;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import java.io.Serializable;

public class CreateWebSitePayload implements Serializable {

    @NotBlank(message = "Site name is required")
    @Size(max = 255, message = "name must be at most 255 characters")
    private String name;

    /**
     * The cap of 100 is tighter than the 255 used for name and primaryDomain. It matches the limit
     * on collectionKey in CreateWebCollectionPayload.
     */
    @NotBlank(message = "Slug is required")
    @Size(max = 100, message = "slug must be at most 100 characters")
    private String slug;

    @NotBlank(message = "Primary domain is required")
    @Size(max = 255, message = "primaryDomain must be at most 255 characters")
    private String primaryDomain;

    /**
     * Unlike primaryDomain, extra domains are optional. They arrive as raw JSON text, and no
     * annotation here checks its syntax.
     */
    private String additionalDomainsJson;

    @Size(max = 10, message = "defaultLocale must be at most 10 characters")
    private String defaultLocale;

    // SEO
    private String seoTitleTemplate;
    /**
     * None of the SEO fields has a length or format rule, so any text is accepted, including an
     * empty string.
     */
    private String defaultMetaDescription;
    private String defaultOgImage;
    private String defaultRobots;
    private String faviconUrl;

    // Analytics
    private String googleAnalyticsId;
    /**
     * Like googleAnalyticsId above, these ids are plain strings with no pattern check.
     */
    private String googleTagManagerId;
    private String googleSiteVerification;

    // Company info
    private String companyName;
    private String tagline;
    private String contactPhone;
    private String contactEmail;
    private String address;
    private String regionsServedJson;
    private String socialLinksJson;
    /**
     * notifyEmails is a single String rather than a list or a JSON field, so its separator format
     * is left to the code that reads it.
     */
    private String notifyEmails;

    private Integer businessId;

    private Integer standardShippingCents;
    private Integer freeShippingThresholdCents;
    private Integer expressShippingCents;
    private Integer codFeeCents;
    private Integer codMaxOrderCents;
    /**
     * The COD countries arrive as raw JSON text and, like the other JSON fields, are not checked.
     */
    private String  codCountriesJson;

    public String getName()                    { return name; }
    public void setName(String v)              { this.name = v; }
    public String getSlug()                    { return slug; }
    public void setSlug(String v)              { this.slug = v; }
    public String getPrimaryDomain()           { return primaryDomain; }
    public void setPrimaryDomain(String v)     { this.primaryDomain = v; }
    public String getAdditionalDomainsJson()   { return additionalDomainsJson; }
    public void setAdditionalDomainsJson(String v) { this.additionalDomainsJson = v; }
    public String getDefaultLocale()           { return defaultLocale; }
    public void setDefaultLocale(String v)     { this.defaultLocale = v; }
    public String getSeoTitleTemplate()        { return seoTitleTemplate; }
    public void setSeoTitleTemplate(String v)  { this.seoTitleTemplate = v; }
    public String getDefaultMetaDescription()  { return defaultMetaDescription; }
    public void setDefaultMetaDescription(String v) { this.defaultMetaDescription = v; }
    public String getDefaultOgImage()          { return defaultOgImage; }
    public void setDefaultOgImage(String v)    { this.defaultOgImage = v; }
    public String getDefaultRobots()           { return defaultRobots; }
    public void setDefaultRobots(String v)     { this.defaultRobots = v; }
    public String getFaviconUrl()              { return faviconUrl; }
    public void setFaviconUrl(String v)        { this.faviconUrl = v; }
    public String getGoogleAnalyticsId()       { return googleAnalyticsId; }
    public void setGoogleAnalyticsId(String v) { this.googleAnalyticsId = v; }
    public String getGoogleTagManagerId()      { return googleTagManagerId; }
    public void setGoogleTagManagerId(String v) { this.googleTagManagerId = v; }
    public String getGoogleSiteVerification()  { return googleSiteVerification; }
    public void setGoogleSiteVerification(String v) { this.googleSiteVerification = v; }
    public String getCompanyName()             { return companyName; }
    public void setCompanyName(String v)       { this.companyName = v; }
    public String getTagline()                 { return tagline; }
    public void setTagline(String v)           { this.tagline = v; }
    public String getContactPhone()            { return contactPhone; }
    public void setContactPhone(String v)      { this.contactPhone = v; }
    public String getContactEmail()            { return contactEmail; }
    public void setContactEmail(String v)      { this.contactEmail = v; }
    public String getAddress()                 { return address; }
    public void setAddress(String v)           { this.address = v; }
    public String getRegionsServedJson()       { return regionsServedJson; }
    public void setRegionsServedJson(String v) { this.regionsServedJson = v; }
    public String getSocialLinksJson()         { return socialLinksJson; }
    public void setSocialLinksJson(String v)   { this.socialLinksJson = v; }
    public String getNotifyEmails()            { return notifyEmails; }
    public void setNotifyEmails(String v)      { this.notifyEmails = v; }
    public Integer getBusinessId()             { return businessId; }
    public void setBusinessId(Integer v)       { this.businessId = v; }
    public Integer getStandardShippingCents()  { return standardShippingCents; }
    public void setStandardShippingCents(Integer v) { this.standardShippingCents = v; }
    public Integer getFreeShippingThresholdCents() { return freeShippingThresholdCents; }
    public void setFreeShippingThresholdCents(Integer v) { this.freeShippingThresholdCents = v; }
    public Integer getExpressShippingCents()   { return expressShippingCents; }
    public void setExpressShippingCents(Integer v) { this.expressShippingCents = v; }
    public Integer getCodFeeCents()            { return codFeeCents; }
    public void setCodFeeCents(Integer v)      { this.codFeeCents = v; }
    public Integer getCodMaxOrderCents()       { return codMaxOrderCents; }
    public void setCodMaxOrderCents(Integer v) { this.codMaxOrderCents = v; }
    public String getCodCountriesJson()        { return codCountriesJson; }
    public void setCodCountriesJson(String v)  { this.codCountriesJson = v; }
}
