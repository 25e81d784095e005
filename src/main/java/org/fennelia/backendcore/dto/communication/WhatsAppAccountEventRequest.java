/*
 * Request body for account-related webhook events. It wraps one nullable slot per event kind, and
 * each slot holds that event's payload object. A sender fills the slot that matches its event, and
 * the receiving side reads the payload through the matching getter. The class stores references
 * and adds no other behavior. The accessors follow JavaBeans naming, which fixes the property
 * names used on the wire and in the schema.
 */
package org.fennelia.backendcore.dto.communication;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.communication.payload.AddWhatsAppKnownSenderPayload;
import org.fennelia.backendcore.dto.communication.payload.CreateWhatsAppAccountPayload;
import org.fennelia.backendcore.dto.communication.payload.GetWhatsAppAccountAccessListPayload;
import org.fennelia.backendcore.dto.communication.payload.GetWhatsAppAccountListPayload;
import org.fennelia.backendcore.dto.communication.payload.GetWhatsAppAccountPayload;
import org.fennelia.backendcore.dto.communication.payload.GetWhatsAppKnownSenderListPayload;
import org.fennelia.backendcore.dto.communication.payload.GrantWhatsAppAccountAccessPayload;
import org.fennelia.backendcore.dto.communication.payload.RemoveWhatsAppKnownSenderPayload;
import org.fennelia.backendcore.dto.communication.payload.RevokeWhatsAppAccountAccessPayload;
import org.fennelia.backendcore.dto.communication.payload.SoftDeleteWhatsAppAccountPayload;
import org.fennelia.backendcore.dto.communication.payload.TestWhatsAppAccountConnectionPayload;
import org.fennelia.backendcore.dto.communication.payload.UpdateWhatsAppAccountPayload;

/* ── WhatsApp Account ── */
@Schema(description = "WhatsApp account webhook body. Send exactly one nested object matching the X-Event header.")
public class WhatsAppAccountEventRequest implements Serializable {
    /**
     * There are twelve slots, one per event kind. Every slot starts null and stays null until it
     * is set, so a body that carries none of these objects leaves them all null.
     */
    private CreateWhatsAppAccountPayload createWhatsAppAccount;
    private GetWhatsAppAccountPayload getWhatsAppAccount;
    private GetWhatsAppAccountListPayload getWhatsAppAccountList;
    private UpdateWhatsAppAccountPayload updateWhatsAppAccount;
    private SoftDeleteWhatsAppAccountPayload softDeleteWhatsAppAccount;
    /**
     * Java serialization of a filled instance also writes the payload objects it references. Each
     * payload type stored in any slot must therefore be Serializable, or writing fails with
     * NotSerializableException.
     */
    private GrantWhatsAppAccountAccessPayload grantWhatsAppAccountAccess;
    private RevokeWhatsAppAccountAccessPayload revokeWhatsAppAccountAccess;
    private GetWhatsAppAccountAccessListPayload getWhatsAppAccountAccessList;
    private TestWhatsAppAccountConnectionPayload testWhatsAppAccountConnection;
    /**
     * The last three slots carry known-sender events rather than changes to the account itself.
     * They follow the same one-slot-per-event pattern as the account slots above.
     */
    private AddWhatsAppKnownSenderPayload addWhatsAppKnownSender;
    private RemoveWhatsAppKnownSenderPayload removeWhatsAppKnownSender;
    private GetWhatsAppKnownSenderListPayload getWhatsAppKnownSenderList;

    /**
     * Each setter replaces only its own slot with the given reference, null included, and leaves
     * the other slots alone. Several slots can therefore be filled at once, and the one-object
     * rule in the schema rests on the sender.
     */
    public CreateWhatsAppAccountPayload getCreateWhatsAppAccount() { return createWhatsAppAccount; }
    public void setCreateWhatsAppAccount(CreateWhatsAppAccountPayload v) { this.createWhatsAppAccount = v; }
    /**
     * Property names come from the accessor pair under JavaBeans rules. For example,
     * getGetWhatsAppAccount and setGetWhatsAppAccount yield the property getWhatsAppAccount, which
     * matches the field. Renaming a method pair therefore renames the property that bodies must
     * use.
     */
    public GetWhatsAppAccountPayload getGetWhatsAppAccount() { return getWhatsAppAccount; }
    public void setGetWhatsAppAccount(GetWhatsAppAccountPayload v) { this.getWhatsAppAccount = v; }
    public GetWhatsAppAccountListPayload getGetWhatsAppAccountList() { return getWhatsAppAccountList; }
    public void setGetWhatsAppAccountList(GetWhatsAppAccountListPayload v) { this.getWhatsAppAccountList = v; }
    public UpdateWhatsAppAccountPayload getUpdateWhatsAppAccount() { return updateWhatsAppAccount; }
    public void setUpdateWhatsAppAccount(UpdateWhatsAppAccountPayload v) { this.updateWhatsAppAccount = v; }
    public SoftDeleteWhatsAppAccountPayload getSoftDeleteWhatsAppAccount() { return softDeleteWhatsAppAccount; }
    public void setSoftDeleteWhatsAppAccount(SoftDeleteWhatsAppAccountPayload v) { this.softDeleteWhatsAppAccount = v; }
    public GrantWhatsAppAccountAccessPayload getGrantWhatsAppAccountAccess() { return grantWhatsAppAccountAccess; }
    public void setGrantWhatsAppAccountAccess(GrantWhatsAppAccountAccessPayload v) { this.grantWhatsAppAccountAccess = v; }
    public RevokeWhatsAppAccountAccessPayload getRevokeWhatsAppAccountAccess() { return revokeWhatsAppAccountAccess; }
    public void setRevokeWhatsAppAccountAccess(RevokeWhatsAppAccountAccessPayload v) { this.revokeWhatsAppAccountAccess = v; }
    public GetWhatsAppAccountAccessListPayload getGetWhatsAppAccountAccessList() { return getWhatsAppAccountAccessList; }
    public void setGetWhatsAppAccountAccessList(GetWhatsAppAccountAccessListPayload v) { this.getWhatsAppAccountAccessList = v; }
    public TestWhatsAppAccountConnectionPayload getTestWhatsAppAccountConnection() { return testWhatsAppAccountConnection; }
    public void setTestWhatsAppAccountConnection(TestWhatsAppAccountConnectionPayload v) { this.testWhatsAppAccountConnection = v; }
    /**
     * These accessors follow the same naming rule. For example, getAddWhatsAppKnownSender maps to
     * the property addWhatsAppKnownSender.
     */
    public AddWhatsAppKnownSenderPayload getAddWhatsAppKnownSender() { return addWhatsAppKnownSender; }
    public void setAddWhatsAppKnownSender(AddWhatsAppKnownSenderPayload v) { this.addWhatsAppKnownSender = v; }
    public RemoveWhatsAppKnownSenderPayload getRemoveWhatsAppKnownSender() { return removeWhatsAppKnownSender; }
    public void setRemoveWhatsAppKnownSender(RemoveWhatsAppKnownSenderPayload v) { this.removeWhatsAppKnownSender = v; }
    public GetWhatsAppKnownSenderListPayload getGetWhatsAppKnownSenderList() { return getWhatsAppKnownSenderList; }
    public void setGetWhatsAppKnownSenderList(GetWhatsAppKnownSenderListPayload v) { this.getWhatsAppKnownSenderList = v; }
}
