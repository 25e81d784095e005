/*
 * Request envelope with three independent optional slots: one for the grant-module payload, one
 * for the revoke-module payload and one for the module-access query payload. Each field starts
 * null and nothing here checks how many are set. A reader must therefore test each getter for null
 * to learn which operation was sent.
 */
package org.fennelia.backendcore.dto.tenantmodule;

import org.fennelia.backendcore.dto.tenantmodule.payload.GetModuleAccessPayload;
import org.fennelia.backendcore.dto.tenantmodule.payload.GrantModulePayload;
import org.fennelia.backendcore.dto.tenantmodule.payload.RevokeModulePayload;

public class TenantModuleEventRequest {
    private GrantModulePayload grantModule;
    private RevokeModulePayload revokeModule;
    private GetModuleAccessPayload getModuleAccess;

    public GrantModulePayload getGrantModule()                            { return grantModule; }
    public void setGrantModule(GrantModulePayload grantModule)            { this.grantModule = grantModule; }
    public RevokeModulePayload getRevokeModule()                          { return revokeModule; }
    public void setRevokeModule(RevokeModulePayload revokeModule)         { this.revokeModule = revokeModule; }
    public GetModuleAccessPayload getGetModuleAccess()                    { return getModuleAccess; }
    public void setGetModuleAccess(GetModuleAccessPayload getModuleAccess){ this.getModuleAccess = getModuleAccess; }
}
