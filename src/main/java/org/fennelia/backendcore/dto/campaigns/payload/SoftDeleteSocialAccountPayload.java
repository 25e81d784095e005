/*
 * Holds the Long id of the social account a soft delete targets; the boxed field is null until
 * set.
 */
package org.fennelia.backendcore.dto.campaigns.payload;

import java.io.Serializable;

public class SoftDeleteSocialAccountPayload implements Serializable {
    private Long socialAccountId;

    public Long getSocialAccountId() {
        return this.socialAccountId;
    }

    public void setSocialAccountId(Long socialAccountId) {
        this.socialAccountId = socialAccountId;
    }
}
