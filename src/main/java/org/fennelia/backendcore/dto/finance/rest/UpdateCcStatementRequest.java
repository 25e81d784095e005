/*
 * Mutable holder for a new balance and interest rate. It has the same two values as
 * UpdateStatementPayload but no statement id.
 */
package org.fennelia.backendcore.dto.finance.rest;

import java.math.BigDecimal;

public class UpdateCcStatementRequest {

    private BigDecimal currentBalance;
    /**
     * No range or scale is enforced, so a negative or null rate is stored as given.
     */
    private BigDecimal currentInterestRate;

    public UpdateCcStatementRequest() {}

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
