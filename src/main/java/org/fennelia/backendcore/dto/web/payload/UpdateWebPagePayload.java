/*
 * Mutable bean that describes an edit to one web page, found by pageId. It carries the page's
 * slug, title, route, status, layout, basic SEO strings, order and business scope. Each property
 * is a reference type and may be null. The bean neither validates nor applies anything itself.
 */
package org.fennelia.backendcore.dto.web.payload;

import java.io.Serializable;

public class UpdateWebPagePayload implements Serializable {

    private Long pageId;
    private String slug;
    private String title;
    private String route;
    private String status;
    /**
     * Layout held as an unparsed JSON string; this class does not check that it parses.
     */
    private String layoutJson;
    private String metaTitle;
    private String metaDescription;
    private String ogImage;
    private Integer sortOrder;
    /**
     * Integer-typed like Business.id, unlike the Long pageId.
     */
    private Integer businessId;

    public Long getPageId() { return pageId; }
    public void setPageId(Long v) { this.pageId = v; }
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
