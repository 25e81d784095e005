/*
 * Carries a statement header: the owning entity id, the period, the opening and current balances,
 * and the interest rate. CreateBankStatementPayload extends this class without adding fields, so
 * adding or renaming a field here changes that payload too.
 */
package org.fennelia.backendcore.dto.finance.payload;

import java.math.BigDecimal;

public class CreateStatementPayload {

    private Long entityId;
    /**
     * statementPeriod is a free string, not a date range, so no start or end date is parsed from
     * it.
     */
    private String statementPeriod;
    private BigDecimal beginningBalance;
    private BigDecimal currentBalance;
    private BigDecimal currentInterestRate;

    public CreateStatementPayload() {}

    public Long getEntityId() { return entityId; }
    public void setEntityId(Long entityId) { this.entityId = entityId; }

    public String getStatementPeriod() { return statementPeriod; }
    public void setStatementPeriod(String statementPeriod) { this.statementPeriod = statementPeriod; }

    public BigDecimal getBeginningBalance() { return beginningBalance; }
    public void setBeginningBalance(BigDecimal beginningBalance) { this.beginningBalance = beginningBalance; }

    public BigDecimal getCurrentBalance() { return currentBalance; }
    public void setCurrentBalance(BigDecimal currentBalance) { this.currentBalance = currentBalance; }

    public BigDecimal getCurrentInterestRate() { return currentInterestRate; }
    public void setCurrentInterestRate(BigDecimal currentInterestRate) { this.currentInterestRate = currentInterestRate; }
}
