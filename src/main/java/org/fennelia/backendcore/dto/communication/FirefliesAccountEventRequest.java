/*
 * Request body for Fireflies account webhooks, with six nullable payload slots covering create,
 * get, list, update, soft delete and a connection test. Each getter and setter pair touches only
 * its own field, so the class does not stop a body from filling several slots or none. The
 * consumer has to pick the slot that matches the event. Because it is Serializable, an instance
 * serializes together with whichever payloads are set.
 */
package org.fennelia.backendcore.dto.communication;

import java.io.Serializable;

import org.fennelia.backendcore.dto.communication.payload.CreateFirefliesAccountPayload;
import org.fennelia.backendcore.dto.communication.payload.GetFirefliesAccountListPayload;
import org.fennelia.backendcore.dto.communication.payload.GetFirefliesAccountPayload;
import org.fennelia.backendcore.dto.communication.payload.SoftDeleteFirefliesAccountPayload;
import org.fennelia.backendcore.dto.communication.payload.TestFirefliesAccountConnectionPayload;
import org.fennelia.backendcore.dto.communication.payload.UpdateFirefliesAccountPayload;

@io.swagger.v3.oas.annotations.media.Schema(description = "Fireflies account webhook body. Send exactly one nested object matching the X-Event header.")
public class FirefliesAccountEventRequest implements Serializable {

    /**
     * Every slot starts null and stays null unless its setter runs, so a null getter result means
     * that operation was not supplied.
     */
    private CreateFirefliesAccountPayload createFirefliesAccount;
    private GetFirefliesAccountPayload getFirefliesAccount;
    private GetFirefliesAccountListPayload getFirefliesAccountList;
    private UpdateFirefliesAccountPayload updateFirefliesAccount;
    private SoftDeleteFirefliesAccountPayload softDeleteFirefliesAccount;
    /**
     * The connection-test slot sits beside the account-data slots in the same body, so one request
     * type serves both account changes and the test.
     */
    private TestFirefliesAccountConnectionPayload testFirefliesAccountConnection;

    public CreateFirefliesAccountPayload getCreateFirefliesAccount() {
        return createFirefliesAccount;
    }

    public void setCreateFirefliesAccount(CreateFirefliesAccountPayload createFirefliesAccount) {
        this.createFirefliesAccount = createFirefliesAccount;
    }

    /**
     * JavaBeans naming makes this pair expose the property getFirefliesAccount, and the same holds
     * for getFirefliesAccountList below.
     */
    public GetFirefliesAccountPayload getGetFirefliesAccount() {
        return getFirefliesAccount;
    }

    public void setGetFirefliesAccount(GetFirefliesAccountPayload getFirefliesAccount) {
        this.getFirefliesAccount = getFirefliesAccount;
    }

    public GetFirefliesAccountListPayload getGetFirefliesAccountList() {
        return getFirefliesAccountList;
    }

    public void setGetFirefliesAccountList(GetFirefliesAccountListPayload getFirefliesAccountList) {
        this.getFirefliesAccountList = getFirefliesAccountList;
    }

    public UpdateFirefliesAccountPayload getUpdateFirefliesAccount() {
        return updateFirefliesAccount;
    }

    public void setUpdateFirefliesAccount(UpdateFirefliesAccountPayload updateFirefliesAccount) {
        this.updateFirefliesAccount = updateFirefliesAccount;
    }

    public SoftDeleteFirefliesAccountPayload getSoftDeleteFirefliesAccount() {
        return softDeleteFirefliesAccount;
    }

    public void setSoftDeleteFirefliesAccount(SoftDeleteFirefliesAccountPayload softDeleteFirefliesAccount) {
        this.softDeleteFirefliesAccount = softDeleteFirefliesAccount;
    }

    public TestFirefliesAccountConnectionPayload getTestFirefliesAccountConnection() {
        return testFirefliesAccountConnection;
    }

    public void setTestFirefliesAccountConnection(
            TestFirefliesAccountConnectionPayload testFirefliesAccountConnection) {
        this.testFirefliesAccountConnection = testFirefliesAccountConnection;
    }
}
