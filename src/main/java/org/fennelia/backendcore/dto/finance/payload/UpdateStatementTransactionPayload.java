/*
 * Holds the fields of one statement transaction update, identified by transactionId, as plain
 * mutable values with no checks or derived data. Every field is an object type, so an unset field
 * reads as null and can be told apart from one that was set. No setter compares fields with one
 * another, so amount and cashInOrOut, for example, are set independently.
 */
package org.fennelia.backendcore.dto.finance.payload;

import java.math.BigDecimal;
import java.time.LocalDate;

public class UpdateStatementTransactionPayload {

    /**
     * A Long id keeps the full 64-bit range. It is null after the no-argument constructor, so any
     * lookup by it has to allow for that.
     */
    private Long transactionId;
    /**
     * LocalDate holds a calendar day with no time or zone, so no offset conversion can shift the
     * day.
     */
    private LocalDate transactionDate;
    private String transactionType;
    private String description;
    private String vendor;
    /**
     * BigDecimal keeps exact digits and scale, so 10.50 and 10.5 stay as written. equals treats
     * them as different, while compareTo treats them as equal.
     */
    private BigDecimal amount;
    private String cashInOrOut;
    private String personalOrBusiness;
    private String associatedCardNumber;
    /**
     * Stored as given; nothing here limits homeTaxPercent to any range.
     */
    private BigDecimal homeTaxPercent;
    private String personOrProject1;
    private String expenseLabels;
    private String pdfLink;

    public UpdateStatementTransactionPayload() {}

    public Long getTransactionId() { return transactionId; }
    public void setTransactionId(Long transactionId) { this.transactionId = transactionId; }

    public LocalDate getTransactionDate() { return transactionDate; }
    public void setTransactionDate(LocalDate transactionDate) { this.transactionDate = transactionDate; }

    public String getTransactionType() { return transactionType; }
    public void setTransactionType(String transactionType) { this.transactionType = transactionType; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public String getVendor() { return vendor; }
    public void setVendor(String vendor) { this.vendor = vendor; }

    public BigDecimal getAmount() { return amount; }
    public void setAmount(BigDecimal amount) { this.amount = amount; }

    public String getCashInOrOut() { return cashInOrOut; }
    public void setCashInOrOut(String cashInOrOut) { this.cashInOrOut = cashInOrOut; }

    public String getPersonalOrBusiness() { return personalOrBusiness; }
    public void setPersonalOrBusiness(String personalOrBusiness) { this.personalOrBusiness = personalOrBusiness; }

    public String getAssociatedCardNumber() { return associatedCardNumber; }
    public void setAssociatedCardNumber(String associatedCardNumber) { this.associatedCardNumber = associatedCardNumber; }

    public BigDecimal getHomeTaxPercent() { return homeTaxPercent; }
    public void setHomeTaxPercent(BigDecimal homeTaxPercent) { this.homeTaxPercent = homeTaxPercent; }

    public String getPersonOrProject1() { return personOrProject1; }
    public void setPersonOrProject1(String personOrProject1) { this.personOrProject1 = personOrProject1; }

    public String getExpenseLabels() { return expenseLabels; }
    public void setExpenseLabels(String expenseLabels) { this.expenseLabels = expenseLabels; }

    public String getPdfLink() { return pdfLink; }
    public void setPdfLink(String pdfLink) { this.pdfLink = pdfLink; }
}
