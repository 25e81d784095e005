package org.fennelia.backendcore.dto.web.payload;

import java.io.Serializable;
import java.util.List;

/**
 * Navigation item ids in their new order; positions are assigned from zero.
 */
public class ReorderWebNavItemsPayload implements Serializable {

    /**
     * Null lists, empty lists and duplicate ids all pass validation at this layer.
     */
    private List<Long> navItemIds;

    public List<Long> getNavItemIds() { return navItemIds; }
    public void setNavItemIds(List<Long> v) { this.navItemIds = v; }
}
