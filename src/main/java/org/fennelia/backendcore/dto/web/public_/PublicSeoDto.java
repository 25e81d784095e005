/*
 * Immutable read model of an entry's SEO and social-sharing metadata, filled once by its
 * ten-argument constructor and exposed only through getters.
 */
package org.fennelia.backendcore.dto.web.public_;

import java.util.Map;

/**
 * SEO fields of an entry, given only for collections that have SEO fields.
 */
public class PublicSeoDto {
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
     * The map reference passed to the constructor is stored directly, not copied, so later changes
     * to that map show through here.
     */
    private Map<String, Object> structuredData;

    /**
     * Nine of the ten parameters are String, so a misordered call, such as swapping ogTitle and
     * ogDescription, still compiles; keep the order of the field declarations.
     */
    public PublicSeoDto(String metaTitle, String metaDescription, String metaKeywords, String canonicalUrl,
                        String ogTitle, String ogDescription, String ogImage, String twitterCard, String robots,
                        Map<String, Object> structuredData) {
        this.metaTitle = metaTitle; this.metaDescription = metaDescription; this.metaKeywords = metaKeywords;
        this.canonicalUrl = canonicalUrl; this.ogTitle = ogTitle; this.ogDescription = ogDescription;
        this.ogImage = ogImage; this.twitterCard = twitterCard; this.robots = robots;
        this.structuredData = structuredData;
    }
    public String getMetaTitle() { return metaTitle; }
    public String getMetaDescription() { return metaDescription; }
    public String getMetaKeywords() { return metaKeywords; }
    public String getCanonicalUrl() { return canonicalUrl; }
    public String getOgTitle() { return ogTitle; }
    public String getOgDescription() { return ogDescription; }
    public String getOgImage() { return ogImage; }
    public String getTwitterCard() { return twitterCard; }
    public String getRobots() { return robots; }
    public Map<String, Object> getStructuredData() { return structuredData; }
}
