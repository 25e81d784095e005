/*
 * Names the commission to mark paid and the LocalDate of payment; both stay null until set, and no
 * date range is checked.
 */
package org.fennelia.backendcore.dto.finance.payload;

import java.time.LocalDate;

public class PayCommissionPayload {

    private Long commissionId;
    private LocalDate paidDate;

    public PayCommissionPayload() {}

    public Long getCommissionId() { return commissionId; }
    public void setCommissionId(Long commissionId) { this.commissionId = commissionId; }

    public LocalDate getPaidDate() { return paidDate; }
    public void setPaidDate(LocalDate paidDate) { this.paidDate = paidDate; }
}
