/*
 * Holds the input for creating one path redirect on a site. Validation needs a non-null siteId and
 * a non-blank fromPath and toPath.
 */
package org.fennelia.backendcore.dto.web.payload;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

public class CreateWebRedirectPayload implements Serializable {

    @NotNull(message = "siteId is required")
    private Long siteId;

    @NotBlank(message = "fromPath is required")
    private String fromPath;

    @NotBlank(message = "toPath is required")
    private String toPath;

    /**
     * statusCode is an unconstrained, nullable Integer, so any value, or none, passes validation
     * here.
     */
    private Integer statusCode;

    public Long getSiteId() { return siteId; }
    public void setSiteId(Long v) { this.siteId = v; }
    public String getFromPath() { return fromPath; }
    public void setFromPath(String v) { this.fromPath = v; }
    public String getToPath() { return toPath; }
    public void setToPath(String v) { this.toPath = v; }
    public Integer getStatusCode() { return statusCode; }
    public void setStatusCode(Integer v) { this.statusCode = v; }
}
