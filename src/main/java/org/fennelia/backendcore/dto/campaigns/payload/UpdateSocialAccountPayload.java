/*
 * Mutable payload for updating a social account: the Long id of the account plus a display name,
 * an Integer business id, an account reference id, an ad account id and an access token. Every
 * field is boxed or a String, so each is null until its setter runs, and nothing here validates or
 * requires any of them.
 */
package org.fennelia.backendcore.dto.campaigns.payload;

import java.io.Serializable;

public class UpdateSocialAccountPayload implements Serializable {
    private Long socialAccountId;
    private String displayName;
    private Integer businessId;
    private String accountRefId;
    private String adAccountId;
    /**
     * Kept as a plain String and returned as-is by its getter.
     */
    private String accessToken;

    public Long getSocialAccountId() {
        return this.socialAccountId;
    }

    public void setSocialAccountId(Long socialAccountId) {
        this.socialAccountId = socialAccountId;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Integer getBusinessId() {
        return this.businessId;
    }

    public void setBusinessId(Integer businessId) {
        this.businessId = businessId;
    }

    public String getAccountRefId() {
        return this.accountRefId;
    }

    public void setAccountRefId(String accountRefId) {
        this.accountRefId = accountRefId;
    }

    public String getAdAccountId() {
        return this.adAccountId;
    }

    public void setAdAccountId(String adAccountId) {
        this.adAccountId = adAccountId;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
