/*
 * Holds the input for creating one page of a site. Four members are checked: siteId must be
 * non-null, and slug, title and route must each contain non-whitespace text. The remaining members
 * may be null.
 */
package org.fennelia.backendcore.dto.web.payload;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

public class CreateWebPagePayload implements Serializable {

    @NotNull(message = "siteId is required")
    private Long siteId;

    @NotBlank(message = "slug is required")
    private String slug;

    @NotBlank(message = "title is required")
    private String title;

    /**
     * route, like slug, is only checked for non-blank text; no path shape, such as a leading
     * slash, is enforced.
     */
    @NotBlank(message = "route is required")
    private String route;

    /**
     * status is a free string, not an enum, so any value binds.
     */
    private String status;
    /**
     * The layout arrives as a raw JSON string and is not parsed or checked for well-formed JSON at
     * this level.
     */
    private String layoutJson;
    private String metaTitle;
    private String metaDescription;
    private String ogImage;
    private Integer sortOrder;
    /**
     * Integer, unlike the Long siteId.
     */
    private Integer businessId;

    public Long getSiteId() { return siteId; }
    public void setSiteId(Long v) { this.siteId = v; }
    public String getSlug() { return slug; }
    public void setSlug(String v) { this.slug = v; }
    public String getTitle() { return title; }
    public void setTitle(String v) { this.title = v; }
    public String getRoute() { return route; }
    public void setRoute(String v) { this.route = v; }
    public String getStatus() { return status; }
    public void setStatus(String v) { this.status = v; }
    public String getLayoutJson() { return layoutJson; }
    public void setLayoutJson(String v) { this.layoutJson = v; }
    public String getMetaTitle() { return metaTitle; }
    public void setMetaTitle(String v) { this.metaTitle = v; }
    public String getMetaDescription() { return metaDescription; }
    public void setMetaDescription(String v) { this.metaDescription = v; }
    public String getOgImage() { return ogImage; }
    public void setOgImage(String v) { this.ogImage = v; }
    public Integer getSortOrder() { return sortOrder; }
    public void setSortOrder(Integer v) { this.sortOrder = v; }
    public Integer getBusinessId() { return businessId; }
    public void setBusinessId(Integer v) { this.businessId = v; }
}
