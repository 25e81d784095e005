/*
 * Mutable holder for one statement-level extraction: account and bank identity, the period, the
 * opening and closing balances, an interest rate, a document link and the list of extracted
 * transaction rows. Every field starts null and is set only through its setter, so a consumer must
 * check each field before use. The transactions list is stored and returned as the same reference,
 * so changes made through getTransactions show in this object.
 */
package org.fennelia.backendcore.dto.finance.payload;

import java.math.BigDecimal;
import java.util.List;

public class FastApiBankStatementData {

    private String accountHolder;
    private String accountNumber;
    private String bankName;
    private String label;
    private String statementPeriod;
    /**
     * BigDecimal keeps balances exact; opening and closing values are stored as given and are not
     * checked against the transaction rows here.
     */
    private BigDecimal openingBalance;
    private BigDecimal closingBalance;
    private BigDecimal interestRate;
    private String pdfLink;
    private List<FastApiTransactionItem> transactions;

    public FastApiBankStatementData() {}

    public String getAccountHolder() { return accountHolder; }
    public void setAccountHolder(String accountHolder) { this.accountHolder = accountHolder; }

    public String getAccountNumber() { return accountNumber; }
    public void setAccountNumber(String accountNumber) { this.accountNumber = accountNumber; }

    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }

    public String getStatementPeriod() { return statementPeriod; }
    public void setStatementPeriod(String statementPeriod) { this.statementPeriod = statementPeriod; }

    public BigDecimal getOpeningBalance() { return openingBalance; }
    public void setOpeningBalance(BigDecimal openingBalance) { this.openingBalance = openingBalance; }

    public BigDecimal getClosingBalance() { return closingBalance; }
    public void setClosingBalance(BigDecimal closingBalance) { this.closingBalance = closingBalance; }

    public BigDecimal getInterestRate() { return interestRate; }
    public void setInterestRate(BigDecimal interestRate) { this.interestRate = interestRate; }

    public String getPdfLink() { return pdfLink; }
    public void setPdfLink(String pdfLink) { this.pdfLink = pdfLink; }

    public List<FastApiTransactionItem> getTransactions() { return transactions; }
    public void setTransactions(List<FastApiTransactionItem> transactions) { this.transactions = transactions; }
}
