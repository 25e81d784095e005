/*
 * Names a business and a date range for a new accounting period. The two dates are LocalDate
 * values with no time of day or zone, and all three fields stay null until their setters run.
 */
package org.fennelia.backendcore.dto.accounting.payload;

import java.time.LocalDate;

public class CreatePeriodPayload {

    private Integer businessId;
    private LocalDate periodStart;
    private LocalDate periodEnd;

    public CreatePeriodPayload() {}

    public Integer getBusinessId() { return businessId; }
    public void setBusinessId(Integer businessId) { this.businessId = businessId; }

    public LocalDate getPeriodStart() { return periodStart; }
    public void setPeriodStart(LocalDate periodStart) { this.periodStart = periodStart; }

    public LocalDate getPeriodEnd() { return periodEnd; }
    public void setPeriodEnd(LocalDate periodEnd) { this.periodEnd = periodEnd; }
}
