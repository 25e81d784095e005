/*
 * Holds one statement update: statementId selects the statement and the two BigDecimal fields hold
 * its new balance and interest rate. All three are null until set.
 */
package org.fennelia.backendcore.dto.finance.payload;

import java.math.BigDecimal;

public class UpdateStatementPayload {

    private Long statementId;
    /**
     * BigDecimal keeps decimal amounts exact. Note that equals on BigDecimal counts scale, so 1.0
     * and 1.00 are unequal, while compareTo treats them as equal.
     */
    private BigDecimal currentBalance;
    private BigDecimal currentInterestRate;

    public UpdateStatementPayload() {}

    public Long getStatementId() {
        return statementId;
    }
    public void setStatementId(Long statementId) {
        this.statementId = statementId;
    }

    public BigDecimal getCurrentBalance() {
        return currentBalance;
    }
    public void setCurrentBalance(BigDecimal currentBalance) {
        this.currentBalance = currentBalance;
    }

    public BigDecimal getCurrentInterestRate() {
        return currentInterestRate;
    }
    public void setCurrentInterestRate(BigDecimal currentInterestRate) {
        this.currentInterestRate = currentInterestRate;
    }
}
