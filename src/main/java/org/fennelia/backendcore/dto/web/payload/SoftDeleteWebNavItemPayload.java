/*
 * Names the navigation item to soft delete by its id, a nullable Long with no validation.
 */
package org.fennelia.backendcore.dto.web.payload;

import java.io.Serializable;

public class SoftDeleteWebNavItemPayload implements Serializable {

    private Long navItemId;

    public Long getNavItemId()         { return navItemId; }
    public void setNavItemId(Long v)   { this.navItemId = v; }
}
