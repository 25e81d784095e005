/*
 * Webhook body for tenant operations, with one nullable field per event, from creating, reading
 * and listing tenants to suspension, reactivation, subscription changes and feature flags. The
 * schema descriptions tell clients to fill only the object that matches the X-Event header, and
 * each field's description names its event. Nothing in this class checks that rule or reads the
 * header, so the code that handles the request must pick the field for the event it received.
 */
package org.fennelia.backendcore.dto.tenant;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.tenant.payload.ChangeSubscriptionPayload;
import org.fennelia.backendcore.dto.tenant.payload.CreateTenantPayload;
import org.fennelia.backendcore.dto.tenant.payload.DeactivateTenantPayload;
import org.fennelia.backendcore.dto.tenant.payload.GetTenantListPayload;
import org.fennelia.backendcore.dto.tenant.payload.GetTenantPayload;
import org.fennelia.backendcore.dto.tenant.payload.ReactivateTenantPayload;
import org.fennelia.backendcore.dto.tenant.payload.SetFeatureFlagPayload;
import org.fennelia.backendcore.dto.tenant.payload.SoftDeleteTenantPayload;
import org.fennelia.backendcore.dto.tenant.payload.SuspendTenantPayload;
import org.fennelia.backendcore.dto.tenant.payload.UpdateTenantPayload;

@Schema(description = "Tenant webhook body. Send exactly one nested object matching the X-Event header.")
public class TenantEventRequest implements Serializable {

	/**
	 * Unlike SystemLogEventRequest, no field here carries Valid, so validating this body does not
	 * check constraints declared inside the nested payloads.
	 */
	@Schema(description = "Payload for CREATE_TENANT event")
	private CreateTenantPayload createTenant;

	@Schema(description = "Payload for GET_TENANT event")
	private GetTenantPayload getTenant;

	@Schema(description = "Payload for GET_TENANT_LIST event")
	private GetTenantListPayload getTenantList;

	@Schema(description = "Payload for UPDATE_TENANT event")
	private UpdateTenantPayload updateTenant;

	@Schema(description = "Payload for DEACTIVATE_TENANT event")
	private DeactivateTenantPayload deactivateTenant;

	@Schema(description = "Payload for SOFT_DELETE_TENANT event")
	private SoftDeleteTenantPayload softDeleteTenant;

	@Schema(description = "Payload for SUSPEND_TENANT event")
	private SuspendTenantPayload suspendTenant;

	@Schema(description = "Payload for REACTIVATE_TENANT event")
	private ReactivateTenantPayload reactivateTenant;

	@Schema(description = "Payload for CHANGE_SUBSCRIPTION event")
	private ChangeSubscriptionPayload changeSubscription;

	@Schema(description = "Payload for SET_FEATURE_FLAG event")
	private SetFeatureFlagPayload setFeatureFlag;

	/**
	 * Every accessor is a plain getter or setter with no copying or checks, so a null return means
	 * that object was absent or null in the body.
	 */
	public CreateTenantPayload getCreateTenant() {
		return createTenant;
	}

	public void setCreateTenant(CreateTenantPayload createTenant) {
		this.createTenant = createTenant;
	}

	/**
	 * The doubled prefix in getGetTenant and setGetTenant comes from the field name, so the
	 * JavaBeans property is getTenant; renaming the field without the accessors would break that
	 * pairing.
	 */
	public GetTenantPayload getGetTenant() {
		return getTenant;
	}

	public void setGetTenant(GetTenantPayload getTenant) {
		this.getTenant = getTenant;
	}

	public GetTenantListPayload getGetTenantList() {
		return getTenantList;
	}

	public void setGetTenantList(GetTenantListPayload getTenantList) {
		this.getTenantList = getTenantList;
	}

	public UpdateTenantPayload getUpdateTenant() {
		return updateTenant;
	}

	public void setUpdateTenant(UpdateTenantPayload updateTenant) {
		this.updateTenant = updateTenant;
	}

	/**
	 * Deactivate, soft delete and suspend are separate events with separate payload types, so each
	 * must be sent under its own key.
	 */
	public DeactivateTenantPayload getDeactivateTenant() {
		return deactivateTenant;
	}

	public void setDeactivateTenant(DeactivateTenantPayload deactivateTenant) {
		this.deactivateTenant = deactivateTenant;
	}

	public SoftDeleteTenantPayload getSoftDeleteTenant() {
		return softDeleteTenant;
	}

	public void setSoftDeleteTenant(SoftDeleteTenantPayload softDeleteTenant) {
		this.softDeleteTenant = softDeleteTenant;
	}

	public SuspendTenantPayload getSuspendTenant() {
		return suspendTenant;
	}

	public void setSuspendTenant(SuspendTenantPayload suspendTenant) {
		this.suspendTenant = suspendTenant;
	}

	public ReactivateTenantPayload getReactivateTenant() {
		return reactivateTenant;
	}

	public void setReactivateTenant(ReactivateTenantPayload reactivateTenant) {
		this.reactivateTenant = reactivateTenant;
	}

	public ChangeSubscriptionPayload getChangeSubscription() {
		return changeSubscription;
	}

	public void setChangeSubscription(ChangeSubscriptionPayload changeSubscription) {
		this.changeSubscription = changeSubscription;
	}

	public SetFeatureFlagPayload getSetFeatureFlag() {
		return setFeatureFlag;
	}

	/**
	 * setSetFeatureFlag follows the same pattern, which gives the property name setFeatureFlag for
	 * the SET_FEATURE_FLAG payload.
	 */
	public void setSetFeatureFlag(SetFeatureFlagPayload setFeatureFlag) {
		this.setFeatureFlag = setFeatureFlag;
	}
}
