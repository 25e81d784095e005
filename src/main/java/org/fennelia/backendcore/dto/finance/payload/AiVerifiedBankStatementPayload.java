/*
 * Holds a whole extracted statement: the account and bank identity, the period, the balances and
 * rate, and the list of transaction lines. CreateStatementPayload holds a similar set of balance
 * fields, but it names the rate currentInterestRate and points at the account by entityId rather
 * than by these name and number strings. Every value is stored as set, with no checks.
 */
package org.fennelia.backendcore.dto.finance.payload;

import java.math.BigDecimal;
import java.util.List;

public class AiVerifiedBankStatementPayload {

    private String accountHolderName;
    private String accountNumber;
    private String bankName;
    private String entityLabel;
    private String statementPeriod;
    /**
     * The balances are stored as given; nothing checks that beginningBalance plus the line amounts
     * equals currentBalance.
     */
    private BigDecimal beginningBalance;
    private BigDecimal currentBalance;
    private BigDecimal interestRate;
    private String pdfLink;
    /**
     * The setter stores the list reference without copying it, and the field stays null if it is
     * never set, so readers must handle null as well as an empty list.
     */
    private List<AiBankStatementTransactionPayload> transactions;

    public AiVerifiedBankStatementPayload() {}

    public String getAccountHolderName() { return accountHolderName; }
    public void setAccountHolderName(String accountHolderName) { this.accountHolderName = accountHolderName; }

    public String getAccountNumber() { return accountNumber; }
    public void setAccountNumber(String accountNumber) { this.accountNumber = accountNumber; }

    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }

    public String getEntityLabel() { return entityLabel; }
    public void setEntityLabel(String entityLabel) { this.entityLabel = entityLabel; }

    public String getStatementPeriod() { return statementPeriod; }
    public void setStatementPeriod(String statementPeriod) { this.statementPeriod = statementPeriod; }

    public BigDecimal getBeginningBalance() { return beginningBalance; }
    public void setBeginningBalance(BigDecimal beginningBalance) { this.beginningBalance = beginningBalance; }

    public BigDecimal getCurrentBalance() { return currentBalance; }
    public void setCurrentBalance(BigDecimal currentBalance) { this.currentBalance = currentBalance; }

    public BigDecimal getInterestRate() { return interestRate; }
    public void setInterestRate(BigDecimal interestRate) { this.interestRate = interestRate; }

    public String getPdfLink() { return pdfLink; }
    public void setPdfLink(String pdfLink) { this.pdfLink = pdfLink; }

    public List<AiBankStatementTransactionPayload> getTransactions() { return transactions; }
    public void setTransactions(List<AiBankStatementTransactionPayload> transactions) { this.transactions = transactions; }
}
