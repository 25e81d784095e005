/*
 * Request body for mail account webhooks, with nine nullable payload slots. They cover create,
 * get, list, update and soft delete of an account, granting, revoking and listing access to it,
 * and a connection test. The getters and setters are independent, so nothing here limits a body to
 * one filled slot: any mix, including none, can be set, and the reader decides which slot the
 * event uses. Because it is Serializable, an instance serializes together with whichever payloads
 * are set.
 */
package org.fennelia.backendcore.dto.communication;

import java.io.Serializable;

import org.fennelia.backendcore.dto.communication.payload.CreateMailAccountPayload;
import org.fennelia.backendcore.dto.communication.payload.GetMailAccountAccessListPayload;
import org.fennelia.backendcore.dto.communication.payload.GetMailAccountListPayload;
import org.fennelia.backendcore.dto.communication.payload.GetMailAccountPayload;
import org.fennelia.backendcore.dto.communication.payload.GrantMailAccountAccessPayload;
import org.fennelia.backendcore.dto.communication.payload.RevokeMailAccountAccessPayload;
import org.fennelia.backendcore.dto.communication.payload.SoftDeleteMailAccountPayload;
import org.fennelia.backendcore.dto.communication.payload.TestMailAccountConnectionPayload;
import org.fennelia.backendcore.dto.communication.payload.UpdateMailAccountPayload;

@io.swagger.v3.oas.annotations.media.Schema(description = "Mail account webhook body. Send exactly one nested object matching the X-Event header.")
public class MailAccountEventRequest implements Serializable {

    /**
     * All nine fields default to null, so a null result from a getter only means its setter was
     * never called with a value.
     */
    private CreateMailAccountPayload createMailAccount;
    private GetMailAccountPayload getMailAccount;
    private GetMailAccountListPayload getMailAccountList;
    private UpdateMailAccountPayload updateMailAccount;
    private SoftDeleteMailAccountPayload softDeleteMailAccount;
    /**
     * The grant, revoke and access-list slots deal with who may use an account, apart from the
     * account's own create, update and delete slots.
     */
    private GrantMailAccountAccessPayload grantMailAccountAccess;
    private RevokeMailAccountAccessPayload revokeMailAccountAccess;
    private GetMailAccountAccessListPayload getMailAccountAccessList;
    private TestMailAccountConnectionPayload testMailAccountConnection;

    public CreateMailAccountPayload getCreateMailAccount() {
        return createMailAccount;
    }

    public void setCreateMailAccount(CreateMailAccountPayload createMailAccount) {
        this.createMailAccount = createMailAccount;
    }

    /**
     * Under JavaBeans rules, getter names that start with getGet map to properties that keep the
     * get prefix, such as getMailAccount, getMailAccountList and getMailAccountAccessList.
     */
    public GetMailAccountPayload getGetMailAccount() {
        return getMailAccount;
    }

    public void setGetMailAccount(GetMailAccountPayload getMailAccount) {
        this.getMailAccount = getMailAccount;
    }

    public GetMailAccountListPayload getGetMailAccountList() {
        return getMailAccountList;
    }

    public void setGetMailAccountList(GetMailAccountListPayload getMailAccountList) {
        this.getMailAccountList = getMailAccountList;
    }

    public UpdateMailAccountPayload getUpdateMailAccount() {
        return updateMailAccount;
    }

    public void setUpdateMailAccount(UpdateMailAccountPayload updateMailAccount) {
        this.updateMailAccount = updateMailAccount;
    }

    public SoftDeleteMailAccountPayload getSoftDeleteMailAccount() {
        return softDeleteMailAccount;
    }

    public void setSoftDeleteMailAccount(SoftDeleteMailAccountPayload softDeleteMailAccount) {
        this.softDeleteMailAccount = softDeleteMailAccount;
    }

    public GrantMailAccountAccessPayload getGrantMailAccountAccess() {
        return grantMailAccountAccess;
    }

    /**
     * Setting this slot replaces any earlier value, and no merge with an earlier grant payload
     * happens here.
     */
    public void setGrantMailAccountAccess(GrantMailAccountAccessPayload grantMailAccountAccess) {
        this.grantMailAccountAccess = grantMailAccountAccess;
    }

    public RevokeMailAccountAccessPayload getRevokeMailAccountAccess() {
        return revokeMailAccountAccess;
    }

    public void setRevokeMailAccountAccess(RevokeMailAccountAccessPayload revokeMailAccountAccess) {
        this.revokeMailAccountAccess = revokeMailAccountAccess;
    }

    public GetMailAccountAccessListPayload getGetMailAccountAccessList() {
        return getMailAccountAccessList;
    }

    public void setGetMailAccountAccessList(GetMailAccountAccessListPayload getMailAccountAccessList) {
        this.getMailAccountAccessList = getMailAccountAccessList;
    }

    public TestMailAccountConnectionPayload getTestMailAccountConnection() {
        return testMailAccountConnection;
    }

    public void setTestMailAccountConnection(TestMailAccountConnectionPayload testMailAccountConnection) {
        this.testMailAccountConnection = testMailAccountConnection;
    }
}
