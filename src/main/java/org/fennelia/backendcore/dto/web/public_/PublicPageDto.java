/*
 * Read-only page response holding the page's identity and route, a structured layout map, and flat
 * meta title, meta description and ogImage strings, all set in the constructor.
 */
package org.fennelia.backendcore.dto.web.public_;

import java.util.Map;

/** Full page response including {@code layoutJson}. */
public class PublicPageDto {
    private String slug;
    private String title;
    private String route;
    /**
     * Despite its name, this holds an already parsed Map of names to values, not JSON text. The
     * getter returns the stored reference.
     */
    private Map<String, Object> layoutJson;
    /**
     * SEO values here are flat strings, whereas PublicEntryDto nests them in a PublicSeoDto.
     */
    private String metaTitle;
    private String metaDescription;
    private String ogImage;

    public PublicPageDto(String slug, String title, String route,
                         Map<String, Object> layoutJson, String metaTitle,
                         String metaDescription, String ogImage) {
        this.slug = slug; this.title = title; this.route = route;
        this.layoutJson = layoutJson;
        this.metaTitle = metaTitle; this.metaDescription = metaDescription; this.ogImage = ogImage;
    }
    public String getSlug() { return slug; }
    public String getTitle() { return title; }
    public String getRoute() { return route; }
    public Map<String, Object> getLayoutJson() { return layoutJson; }
    public String getMetaTitle() { return metaTitle; }
    public String getMetaDescription() { return metaDescription; }
    public String getOgImage() { return ogImage; }
}
