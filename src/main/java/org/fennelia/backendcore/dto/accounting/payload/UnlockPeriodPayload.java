/*
 * Same single-field shape as the lock payload: the id of the period to unlock, null until set.
 */
package org.fennelia.backendcore.dto.accounting.payload;

public class UnlockPeriodPayload {

    private Long periodId;

    public UnlockPeriodPayload() {}

    public Long getPeriodId() { return periodId; }
    public void setPeriodId(Long periodId) { this.periodId = periodId; }
}
