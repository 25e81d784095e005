/*
 * Holds one nullable Long social account id, null until set through the setter; it is a Long,
 * unlike the Integer business ids.
 */
package org.fennelia.backendcore.dto.campaigns.payload;

import java.io.Serializable;

public class GetSocialAccountPayload implements Serializable {
    private Long socialAccountId;

    public Long getSocialAccountId() {
        return this.socialAccountId;
    }

    public void setSocialAccountId(Long socialAccountId) {
        this.socialAccountId = socialAccountId;
    }
}
