/*
 * Carries only the id of the period to lock, a Long left null until set.
 */
package org.fennelia.backendcore.dto.accounting.payload;

public class LockPeriodPayload {

    private Long periodId;

    public LockPeriodPayload() {}

    public Long getPeriodId() { return periodId; }
    public void setPeriodId(Long periodId) { this.periodId = periodId; }
}
