/*
 * Carries one entry of a web collection for reading: twenty-five values go in through a single
 * constructor and come out through one-line getters, with no setters. Besides identity, slug,
 * title, locale, status and ordering, it holds the entry's content as raw JSON and a full set of
 * page and social-sharing metadata, plus a businessId link.
 */
package org.fennelia.backendcore.dto.web;

import java.time.Instant;

public class WebEntryDto {
    private Long id;
    private Long siteId;
    private Long collectionId;
    /**
     * Both the numeric collectionId and the collection's key are carried; they are set
     * independently, so nothing here keeps them consistent.
     */
    private String collectionKey;
    private String slug;
    private String title;
    private String locale;
    private String status;
    private Integer sortOrder;
    private Boolean isFeatured;
    /**
     * publishedAt may be null, and nothing here ties it to status.
     */
    private Instant publishedAt;
    /**
     * Entry content stays as unparsed JSON text; its shape is not checked here.
     */
    private String dataJson;
    /**
     * From here to structuredDataJson are the page metadata strings; each may be null and none is
     * validated.
     */
    private String metaTitle;
    private String metaDescription;
    private String metaKeywords;
    private String canonicalUrl;
    private String ogTitle;
    private String ogDescription;
    private String ogImage;
    private String twitterCard;
    private String robots;
    private String structuredDataJson;
    /**
     * businessId is an Integer while the other ids are Long.
     */
    private Integer businessId;
    private Instant createdAt;
    private Instant updatedAt;

    /**
     * Twenty-five positional arguments, with eleven Strings in a row from dataJson to
     * structuredDataJson, so swapping two of them compiles and silently mislabels data; call sites
     * must keep this exact order.
     */
    public WebEntryDto(Long id, Long siteId, Long collectionId, String collectionKey,
                       String slug, String title, String locale,
                       String status, Integer sortOrder, Boolean isFeatured,
                       Instant publishedAt, String dataJson,
                       String metaTitle, String metaDescription, String metaKeywords,
                       String canonicalUrl, String ogTitle, String ogDescription, String ogImage,
                       String twitterCard, String robots, String structuredDataJson,
                       Integer businessId,
                       Instant createdAt, Instant updatedAt) {
        this.id = id;
        this.siteId = siteId;
        this.collectionId = collectionId;
        this.collectionKey = collectionKey;
        this.slug = slug;
        this.title = title;
        this.locale = locale;
        this.status = status;
        this.sortOrder = sortOrder;
        this.isFeatured = isFeatured;
        this.publishedAt = publishedAt;
        this.dataJson = dataJson;
        this.metaTitle = metaTitle;
        this.metaDescription = metaDescription;
        this.metaKeywords = metaKeywords;
        this.canonicalUrl = canonicalUrl;
        this.ogTitle = ogTitle;
        this.ogDescription = ogDescription;
        this.ogImage = ogImage;
        this.twitterCard = twitterCard;
        this.robots = robots;
        this.structuredDataJson = structuredDataJson;
        this.businessId = businessId;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public Long getId() { return id; }
    public Long getSiteId() { return siteId; }
    public Long getCollectionId() { return collectionId; }
    public String getCollectionKey() { return collectionKey; }
    public String getSlug() { return slug; }
    public String getTitle() { return title; }
    public String getLocale() { return locale; }
    public String getStatus() { return status; }
    public Integer getSortOrder() { return sortOrder; }
    /**
     * Boolean wrapper, so it may be null; unboxing it without a check throws NullPointerException.
     */
    public Boolean getIsFeatured() { return isFeatured; }
    public Instant getPublishedAt() { return publishedAt; }
    public String getDataJson() { return dataJson; }
    public String getMetaTitle() { return metaTitle; }
    public String getMetaDescription() { return metaDescription; }
    public String getMetaKeywords() { return metaKeywords; }
    public String getCanonicalUrl() { return canonicalUrl; }
    public String getOgTitle() { return ogTitle; }
    public String getOgDescription() { return ogDescription; }
    public String getOgImage() { return ogImage; }
    public String getTwitterCard() { return twitterCard; }
    public String getRobots() { return robots; }
    public String getStructuredDataJson() { return structuredDataJson; }
    public Integer getBusinessId() { return businessId; }
    public Instant getCreatedAt() { return createdAt; }
    public Instant getUpdatedAt() { return updatedAt; }
}
