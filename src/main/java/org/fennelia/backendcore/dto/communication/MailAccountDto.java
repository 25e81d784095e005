/*
 * Bean describing one mail account, its owner, its connection settings and its sync state. Every
 * field has a plain getter and a setter taking v, so whatever fills it sets each field separately
 * and nothing ties the fields to each other.
 */
package org.fennelia.backendcore.dto.communication;

import java.io.Serializable;
import java.time.Instant;

/**
 * Mutable bean for one mailbox. The secret itself is never exposed, only hasSecret; host, port,
 * useSsl and username are read back from the account's config JSON.
 */
public class MailAccountDto implements Serializable {
    /**
     * The account id is a Long, while the business and owner ids are Integers; the types are not
     * interchangeable.
     */
    private Long mailAccountId;
    private Integer businessId;
    private Integer ownerUserId;
    private String ownerLabel;
    private String displayName;
    private String emailAddress;
    private String providerType;
    private String status;
    /**
     * Port and useSsl are boxed, so a config JSON lacking a key can leave them null rather than
     * forcing 0 or false.
     */
    private String host;
    private Integer port;
    private Boolean useSsl;
    private String username;
    /**
     * A Boolean, so it has three states: true, false, or null when the filler never set it.
     */
    private Boolean hasSecret;
    /**
     * Instant fields are points on the UTC time line with no zone; lastSyncedAt and lastError stay
     * null until set.
     */
    private Instant lastSyncedAt;
    private String lastError;
    private Instant createdAt;
    private Instant updatedAt;

    public Long getMailAccountId() { return mailAccountId; }
    public void setMailAccountId(Long v) { this.mailAccountId = v; }
    public Integer getBusinessId() { return businessId; }
    public void setBusinessId(Integer v) { this.businessId = v; }
    public Integer getOwnerUserId() { return ownerUserId; }
    public void setOwnerUserId(Integer v) { this.ownerUserId = v; }
    public String getOwnerLabel() { return ownerLabel; }
    public void setOwnerLabel(String v) { this.ownerLabel = v; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String v) { this.displayName = v; }
    public String getEmailAddress() { return emailAddress; }
    public void setEmailAddress(String v) { this.emailAddress = v; }
    public String getProviderType() { return providerType; }
    public void setProviderType(String v) { this.providerType = v; }
    public String getStatus() { return status; }
    public void setStatus(String v) { this.status = v; }
    public String getHost() { return host; }
    public void setHost(String v) { this.host = v; }
    public Integer getPort() { return port; }
    public void setPort(Integer v) { this.port = v; }
    /**
     * Boxed Boolean properties use get, not is, as their getter prefix, so Jackson names this
     * property useSsl.
     */
    public Boolean getUseSsl() { return useSsl; }
    public void setUseSsl(Boolean v) { this.useSsl = v; }
    public String getUsername() { return username; }
    public void setUsername(String v) { this.username = v; }
    public Boolean getHasSecret() { return hasSecret; }
    public void setHasSecret(Boolean v) { this.hasSecret = v; }
    public Instant getLastSyncedAt() { return lastSyncedAt; }
    public void setLastSyncedAt(Instant v) { this.lastSyncedAt = v; }
    public String getLastError() { return lastError; }
    public void setLastError(String v) { this.lastError = v; }
    public Instant getCreatedAt() { return createdAt; }
    public void setCreatedAt(Instant v) { this.createdAt = v; }
    public Instant getUpdatedAt() { return updatedAt; }
    public void setUpdatedAt(Instant v) { this.updatedAt = v; }
}
