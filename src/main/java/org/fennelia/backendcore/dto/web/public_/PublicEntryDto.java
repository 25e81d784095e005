/*
 * Read-only view of one content entry: slug, title, sort order, featured flag, a free-form field
 * map and nested SEO data, all set once through the constructor.
 */
package org.fennelia.backendcore.dto.web.public_;

import java.util.Map;

public class PublicEntryDto {
    private String slug;
    private String title;
    private Integer order;
    private Boolean isFeatured;
    /**
     * Maps names to values of any type. The map is kept by reference, so later changes to it show
     * through getFields.
     */
    private Map<String, Object> fields;
    private PublicSeoDto seo;

    public PublicEntryDto(String slug, String title, Integer order, Boolean isFeatured,
                          Map<String, Object> fields, PublicSeoDto seo) {
        this.slug = slug; this.title = title; this.order = order; this.isFeatured = isFeatured;
        this.fields = fields; this.seo = seo;
    }
    public String getSlug() { return slug; }
    public String getTitle() { return title; }
    public Integer getOrder() { return order; }
    public Boolean getIsFeatured() { return isFeatured; }
    public Map<String, Object> getFields() { return fields; }
    public PublicSeoDto getSeo() { return seo; }
}
