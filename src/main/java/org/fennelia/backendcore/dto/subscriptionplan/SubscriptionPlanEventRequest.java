/*
 * Groups the payloads for plan create, update, soft delete and list queries into one request body,
 * each in its own nullable field.
 */
package org.fennelia.backendcore.dto.subscriptionplan;

import org.fennelia.backendcore.dto.subscriptionplan.payload.CreatePlanPayload;
import org.fennelia.backendcore.dto.subscriptionplan.payload.GetPlanListPayload;
import org.fennelia.backendcore.dto.subscriptionplan.payload.SoftDeletePlanPayload;
import org.fennelia.backendcore.dto.subscriptionplan.payload.UpdatePlanPayload;

public class SubscriptionPlanEventRequest {

	/**
	 * Every field defaults to null; nothing in this class ensures that only one is set, so a
	 * reader must pick the one it needs.
	 */
	private CreatePlanPayload createPlan;
	private UpdatePlanPayload updatePlan;
	private SoftDeletePlanPayload softDeletePlan;
	private GetPlanListPayload getPlanList;

	public CreatePlanPayload getCreatePlan() {
		return createPlan;
	}

	public void setCreatePlan(CreatePlanPayload createPlan) {
		this.createPlan = createPlan;
	}

	public UpdatePlanPayload getUpdatePlan() {
		return updatePlan;
	}

	public void setUpdatePlan(UpdatePlanPayload updatePlan) {
		this.updatePlan = updatePlan;
	}

	public SoftDeletePlanPayload getSoftDeletePlan() {
		return softDeletePlan;
	}

	public void setSoftDeletePlan(SoftDeletePlanPayload softDeletePlan) {
		this.softDeletePlan = softDeletePlan;
	}

	/**
	 * Named getGetPlanList so that the JavaBeans property stays getPlanList, matching the field.
	 */
	public GetPlanListPayload getGetPlanList() {
		return getPlanList;
	}

	public void setGetPlanList(GetPlanListPayload getPlanList) {
		this.getPlanList = getPlanList;
	}
}
