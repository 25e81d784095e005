/*
 * Holds the metadata needed to register one stored media file for a site. Validation needs a
 * non-null siteId and a publicUrl with non-whitespace text. storagePath and all the descriptive
 * members may be null.
 */
package org.fennelia.backendcore.dto.web.payload;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

/**
 * Registers a file that is already stored; the upload route stores and registers in one step.
 */
public class CreateWebMediaPayload implements Serializable {

    @NotNull(message = "siteId is required")
    private Long siteId;

    /**
     * storagePath has no constraint, so a record can carry only a public URL.
     */
    private String storagePath;
    @NotBlank(message = "publicUrl is required")
    private String publicUrl;

    private String originalFilename;
    private String mimeType;
    /**
     * Long, so the byte count can exceed the int limit of about 2.1 GB; the pixel sizes below use
     * Integer.
     */
    private Long sizeBytes;
    private Integer widthPx;
    private Integer heightPx;
    /**
     * altText and caption are free text, optional and not limited in length here.
     */
    private String altText;
    private String caption;

    public Long getSiteId() { return siteId; }
    public void setSiteId(Long v) { this.siteId = v; }
    public String getStoragePath() { return storagePath; }
    public void setStoragePath(String v) { this.storagePath = v; }
    public String getPublicUrl() { return publicUrl; }
    public void setPublicUrl(String v) { this.publicUrl = v; }
    public String getOriginalFilename() { return originalFilename; }
    public void setOriginalFilename(String v) { this.originalFilename = v; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String v) { this.mimeType = v; }
    public Long getSizeBytes() { return sizeBytes; }
    public void setSizeBytes(Long v) { this.sizeBytes = v; }
    public Integer getWidthPx() { return widthPx; }
    public void setWidthPx(Integer v) { this.widthPx = v; }
    public Integer getHeightPx() { return heightPx; }
    public void setHeightPx(Integer v) { this.heightPx = v; }
    public String getAltText() { return altText; }
    public void setAltText(String v) { this.altText = v; }
    public String getCaption() { return caption; }
    public void setCaption(String v) { this.caption = v; }
}
