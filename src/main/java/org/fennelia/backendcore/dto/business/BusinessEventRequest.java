/*
 * Request body for business webhook events, holding up to five optional nested payloads: create,
 * update, soft delete, grant access and revoke access. A caller reads the one that matches the
 * event named in the X-Event header through its getter, and the other fields stay null. Nothing in
 * this class checks that exactly one is set or that it matches the header.
 */
package org.fennelia.backendcore.dto.business;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.business.payload.CreateBusinessPayload;
import org.fennelia.backendcore.dto.business.payload.GrantBusinessAccessPayload;
import org.fennelia.backendcore.dto.business.payload.RevokeBusinessAccessPayload;
import org.fennelia.backendcore.dto.business.payload.SoftDeleteBusinessPayload;
import org.fennelia.backendcore.dto.business.payload.UpdateBusinessPayload;

/**
 * The Schema description only documents the one-payload rule for API readers; the annotation does
 * no checking at runtime.
 */
@Schema(description = "Business webhook body. Send exactly one nested object matching the X-Event header.")
public class BusinessEventRequest implements Serializable {
    /**
     * Each field starts as null and is filled only when the body includes the matching nested
     * object; the Schema descriptions tie each field to its event name.
     */
    @Schema(description = "Payload for CREATE_BUSINESS event")
    private CreateBusinessPayload createBusiness;
    @Schema(description = "Payload for UPDATE_BUSINESS event")
    private UpdateBusinessPayload updateBusiness;
    @Schema(description = "Payload for SOFT_DELETE_BUSINESS event")
    private SoftDeleteBusinessPayload softDeleteBusiness;
    @Schema(description = "Payload for GRANT_BUSINESS_ACCESS event")
    private GrantBusinessAccessPayload grantBusinessAccess;
    @Schema(description = "Payload for REVOKE_BUSINESS_ACCESS event")
    private RevokeBusinessAccessPayload revokeBusinessAccess;

    /**
     * Returns null when the body carried no createBusiness object, which is the normal case for
     * every other event.
     */
    public CreateBusinessPayload getCreateBusiness() {
        return this.createBusiness;
    }

    public void setCreateBusiness(CreateBusinessPayload createBusiness) {
        this.createBusiness = createBusiness;
    }

    public UpdateBusinessPayload getUpdateBusiness() {
        return this.updateBusiness;
    }

    public void setUpdateBusiness(UpdateBusinessPayload updateBusiness) {
        this.updateBusiness = updateBusiness;
    }

    public SoftDeleteBusinessPayload getSoftDeleteBusiness() {
        return this.softDeleteBusiness;
    }

    public void setSoftDeleteBusiness(SoftDeleteBusinessPayload softDeleteBusiness) {
        this.softDeleteBusiness = softDeleteBusiness;
    }

    public GrantBusinessAccessPayload getGrantBusinessAccess() {
        return this.grantBusinessAccess;
    }

    public void setGrantBusinessAccess(GrantBusinessAccessPayload grantBusinessAccess) {
        this.grantBusinessAccess = grantBusinessAccess;
    }

    public RevokeBusinessAccessPayload getRevokeBusinessAccess() {
        return this.revokeBusinessAccess;
    }

    public void setRevokeBusinessAccess(RevokeBusinessAccessPayload revokeBusinessAccess) {
        this.revokeBusinessAccess = revokeBusinessAccess;
    }
}
