package org.fennelia.backendcore.dto.web.payload;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

/**
 * UpdateWebSiteThemePayload — request body carrying a site's theme as a
 * single JSON string.
 */
public class UpdateWebSiteThemePayload implements Serializable {

    /**
     * The only field marked required. The check runs only when the payload is validated.
     */
    @NotNull(message = "siteId is required")
    private Long siteId;

    /** Theme payload as a JSON string. */
    private String themeJson;

    public Long getSiteId() { return siteId; }
    public void setSiteId(Long siteId) { this.siteId = siteId; }

    public String getThemeJson() { return themeJson; }
    public void setThemeJson(String themeJson) { this.themeJson = themeJson; }
}
