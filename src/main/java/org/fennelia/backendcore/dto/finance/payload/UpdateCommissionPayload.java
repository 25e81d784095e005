/*
 * Names a commission by Long id and carries a BigDecimal bonus and free-text notes. A null bonus
 * or notes is stored as is, since no setter checks its input.
 */
package org.fennelia.backendcore.dto.finance.payload;

import java.math.BigDecimal;

public class UpdateCommissionPayload {

    private Long commissionId;
    private BigDecimal bonus;
    private String notes;

    public UpdateCommissionPayload() {}

    public Long getCommissionId() { return commissionId; }
    public void setCommissionId(Long commissionId) { this.commissionId = commissionId; }

    public BigDecimal getBonus() { return bonus; }
    public void setBonus(BigDecimal bonus) { this.bonus = bonus; }

    public String getNotes() { return notes; }
    public void setNotes(String notes) { this.notes = notes; }
}
