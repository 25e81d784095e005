/*
 * Mutable bean that describes an edit to one collection entry, found by entryId. It carries the
 * entry's slug, title, status, ordering and featured flag, its free-form field values, and a block
 * of SEO and social-sharing metadata. Each property is a reference type and may be null. The bean
 * does no validation or merging, so what a null means is decided by the code that reads it.
 */
package org.fennelia.backendcore.dto.web.payload;

import java.io.Serializable;
import java.util.Map;

public class UpdateWebEntryPayload implements Serializable {

    private Long entryId;
    private String slug;
    private String title;
    private String status;
    private Integer sortOrder;
    private Boolean isFeatured;
    /**
     * Keys are strings and values are typed only as Object, so any decoded value, including nested
     * maps and lists, can sit here; nothing in this class checks them.
     */
    private Map<String, Object> fields;
    /**
     * This string and the eight after it, together with structuredData, have the same names and
     * types as the ten fields of PublicSeoDto.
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
    /**
     * Free-form map passed through as given; its keys and value types are not constrained here.
     */
    private Map<String, Object> structuredData;
    /**
     * Integer, like Business.id, while entryId is Long, so the two ids cannot be passed
     * interchangeably.
     */
    private Integer businessId;

    public Long getEntryId() { return entryId; }
    public void setEntryId(Long v) { this.entryId = v; }
    public String getSlug() { return slug; }
    public void setSlug(String v) { this.slug = v; }
    public String getTitle() { return title; }
    public void setTitle(String v) { this.title = v; }
    public String getStatus() { return status; }
    public void setStatus(String v) { this.status = v; }
    public Integer getSortOrder() { return sortOrder; }
    public void setSortOrder(Integer v) { this.sortOrder = v; }
    public Boolean getIsFeatured() { return isFeatured; }
    public void setIsFeatured(Boolean v) { this.isFeatured = v; }
    public Map<String, Object> getFields() { return fields; }
    public void setFields(Map<String, Object> v) { this.fields = v; }
    public String getMetaTitle() { return metaTitle; }
    public void setMetaTitle(String v) { this.metaTitle = v; }
    public String getMetaDescription() { return metaDescription; }
    public void setMetaDescription(String v) { this.metaDescription = v; }
    public String getMetaKeywords() { return metaKeywords; }
    public void setMetaKeywords(String v) { this.metaKeywords = v; }
    public String getCanonicalUrl() { return canonicalUrl; }
    public void setCanonicalUrl(String v) { this.canonicalUrl = v; }
    public String getOgTitle() { return ogTitle; }
    public void setOgTitle(String v) { this.ogTitle = v; }
    public String getOgDescription() { return ogDescription; }
    public void setOgDescription(String v) { this.ogDescription = v; }
    public String getOgImage() { return ogImage; }
    public void setOgImage(String v) { this.ogImage = v; }
    public String getTwitterCard() { return twitterCard; }
    public void setTwitterCard(String v) { this.twitterCard = v; }
    public String getRobots() { return robots; }
    public void setRobots(String v) { this.robots = v; }
    public Map<String, Object> getStructuredData() { return structuredData; }
    public void setStructuredData(Map<String, Object> v) { this.structuredData = v; }
    public Integer getBusinessId() { return businessId; }
    public void setBusinessId(Integer v) { this.businessId = v; }
}
