/*
 * Bean for one WhatsApp account: its business and owner, phone identifiers, secret flags, default
 * project and client, and sync state. Getters return fields as stored and setters replace them one
 * by one, with no checks across fields.
 */
package org.fennelia.backendcore.dto.communication;

import java.io.Serializable;
import java.time.Instant;

/**
 * A connected WhatsApp account as shown to users. The secrets are never fields here; only
 * whether each one is set.
 */
public class WhatsAppAccountDto implements Serializable {
    /**
     * Jackson derives the property name whatsappAccountId from the getter, with a lowercase a
     * despite the class name's capital A.
     */
    private Long whatsappAccountId;
    private Integer businessId;
    private Integer ownerUserId;
    private String ownerLabel;
    private String displayName;
    /**
     * phoneNumber, phoneNumberId and wabaId are all Strings, so identifiers made of digits keep
     * any leading zeros and are not limited to a number range.
     */
    private String phoneNumber;
    private String phoneNumberId;
    private String wabaId;
    /**
     * Boxed Booleans give three states; null means the filler set nothing, and getHasAccessToken
     * maps to the JSON property hasAccessToken.
     */
    private Boolean hasAccessToken;
    private Boolean hasAppSecret;
    /**
     * Both defaults are boxed Longs and null when the account has none.
     */
    private Long defaultProjectId;
    private Long defaultClientId;
    /**
     * status is a free String, not an enum.
     */
    private String status;
    /**
     * lastSyncedAt, lastError and the timestamps below stay null until set; Instant values carry
     * no zone.
     */
    private Instant lastSyncedAt;
    private String lastError;
    private Instant createdAt;
    private Instant updatedAt;

    public Long getWhatsappAccountId() { return whatsappAccountId; }
    public void setWhatsappAccountId(Long v) { this.whatsappAccountId = v; }
    public Integer getBusinessId() { return businessId; }
    public void setBusinessId(Integer v) { this.businessId = v; }
    public Integer getOwnerUserId() { return ownerUserId; }
    public void setOwnerUserId(Integer v) { this.ownerUserId = v; }
    public String getOwnerLabel() { return ownerLabel; }
    public void setOwnerLabel(String v) { this.ownerLabel = v; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String v) { this.displayName = v; }
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String v) { this.phoneNumber = v; }
    public String getPhoneNumberId() { return phoneNumberId; }
    public void setPhoneNumberId(String v) { this.phoneNumberId = v; }
    public String getWabaId() { return wabaId; }
    public void setWabaId(String v) { this.wabaId = v; }
    public Boolean getHasAccessToken() { return hasAccessToken; }
    public void setHasAccessToken(Boolean v) { this.hasAccessToken = v; }
    public Boolean getHasAppSecret() { return hasAppSecret; }
    public void setHasAppSecret(Boolean v) { this.hasAppSecret = v; }
    public Long getDefaultProjectId() { return defaultProjectId; }
    public void setDefaultProjectId(Long v) { this.defaultProjectId = v; }
    public Long getDefaultClientId() { return defaultClientId; }
    public void setDefaultClientId(Long v) { this.defaultClientId = v; }
    public String getStatus() { return status; }
    public void setStatus(String v) { this.status = v; }
    public Instant getLastSyncedAt() { return lastSyncedAt; }
    public void setLastSyncedAt(Instant v) { this.lastSyncedAt = v; }
    public String getLastError() { return lastError; }
    public void setLastError(String v) { this.lastError = v; }
    public Instant getCreatedAt() { return createdAt; }
    public void setCreatedAt(Instant v) { this.createdAt = v; }
    public Instant getUpdatedAt() { return updatedAt; }
    public void setUpdatedAt(Instant v) { this.updatedAt = v; }
}
