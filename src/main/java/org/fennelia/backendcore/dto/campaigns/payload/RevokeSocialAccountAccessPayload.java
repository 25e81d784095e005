/*
 * Same shape as the grant payload: a Long social account id and an Integer user id for revoking
 * access, each null when the body leaves it out.
 */
package org.fennelia.backendcore.dto.campaigns.payload;

import java.io.Serializable;

public class RevokeSocialAccountAccessPayload implements Serializable {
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
