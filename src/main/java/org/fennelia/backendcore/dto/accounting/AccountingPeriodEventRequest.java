/*
 * Holds the JSON body for accounting period webhook events as three optional nested payloads, for
 * creating, locking and unlocking a period. The sender fills the one matching the X-Event header.
 */
package org.fennelia.backendcore.dto.accounting;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.accounting.payload.CreatePeriodPayload;
import org.fennelia.backendcore.dto.accounting.payload.LockPeriodPayload;
import org.fennelia.backendcore.dto.accounting.payload.UnlockPeriodPayload;

@Schema(description = "Accounting period webhook body. Send exactly one nested object matching the X-Event header.")
public class AccountingPeriodEventRequest implements Serializable {

    /**
     * Each field binds from its same-named JSON key and is left null when the key is missing.
     * Callers find the sent payload by checking which getter is non-null, since this class sets no
     * limit on how many are filled.
     */
    private CreatePeriodPayload createPeriod;

    private LockPeriodPayload lockPeriod;

    private UnlockPeriodPayload unlockPeriod;

    public CreatePeriodPayload getCreatePeriod() {
        return createPeriod;
    }

    public void setCreatePeriod(CreatePeriodPayload createPeriod) {
        this.createPeriod = createPeriod;
    }

    public LockPeriodPayload getLockPeriod() {
        return lockPeriod;
    }

    public void setLockPeriod(LockPeriodPayload lockPeriod) {
        this.lockPeriod = lockPeriod;
    }

    public UnlockPeriodPayload getUnlockPeriod() {
        return unlockPeriod;
    }

    public void setUnlockPeriod(UnlockPeriodPayload unlockPeriod) {
        this.unlockPeriod = unlockPeriod;
    }
}
