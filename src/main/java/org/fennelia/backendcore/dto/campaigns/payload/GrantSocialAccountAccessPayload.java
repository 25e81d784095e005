/*
 * Pairs a Long social account id with the Integer id of a user for a grant-access payload; both
 * are boxed, so either is null when the body omits it.
 */
package org.fennelia.backendcore.dto.campaigns.payload;

import java.io.Serializable;

public class GrantSocialAccountAccessPayload implements Serializable {
    private Long socialAccountId;
    private Integer userId;

    public Long getSocialAccountId() {
        return this.socialAccountId;
    }

    public void setSocialAccountId(Long socialAccountId) {
        this.socialAccountId = socialAccountId;
    }

    public Integer getUserId() {
        return this.userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
