/*
 * Mutable bean for editing one redirect rule, found by redirectId, with source and target paths,
 * an HTTP status code and an active flag, each nullable.
 */
package org.fennelia.backendcore.dto.web.payload;

import java.io.Serializable;

public class UpdateWebRedirectPayload implements Serializable {

    private Long redirectId;
    private String fromPath;
    private String toPath;
    /**
     * Plain Integer with no range constraint here; any number, or null, is accepted.
     */
    private Integer statusCode;
    private Boolean isActive;

    public Long getRedirectId() { return redirectId; }
    public void setRedirectId(Long v) { this.redirectId = v; }
    public String getFromPath() { return fromPath; }
    public void setFromPath(String v) { this.fromPath = v; }
    public String getToPath() { return toPath; }
    public void setToPath(String v) { this.toPath = v; }
    public Integer getStatusCode() { return statusCode; }
    public void setStatusCode(Integer v) { this.statusCode = v; }
    public Boolean getIsActive() { return isActive; }
    public void setIsActive(Boolean v) { this.isActive = v; }
}
