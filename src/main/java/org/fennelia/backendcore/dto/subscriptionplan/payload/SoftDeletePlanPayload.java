/*
 * Carries the id of the subscription plan to soft delete, as a serializable bean.
 */
package org.fennelia.backendcore.dto.subscriptionplan.payload;

import java.io.Serializable;

/**
 * Plan to soft delete (SOFT_DELETE_PLAN).
 */
public class SoftDeletePlanPayload implements Serializable {
    /**
     * A boxed Integer, so an omitted id stays null rather than 0.
     */
    private Integer planId;

    public Integer getPlanId() { return planId; }
    public void setPlanId(Integer planId) { this.planId = planId; }
}
