/*
 * Holds one extracted transaction row and derives its direction and amount from which of the two
 * amount fields is set. The three resolve methods share one rule: a non-null debit wins, and in
 * every other case the row is read as a credit. They read the fields at call time, so their
 * results follow any later setter call.
 */
package org.fennelia.backendcore.dto.finance.payload;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * One transaction row as the AI worker extracted it: a debit or a credit amount.
 */
public class FastApiTransactionItem {

    private LocalDate date;
    private String description;
    private String vendor;
    private BigDecimal debit;
    private BigDecimal credit;
    private String personalOrBusiness;
    private String personOrProject1;
    private String expenseLabels;
    private String pdfLink;
    private String associatedCardNumber;
    private BigDecimal homeTaxPercent;

    public FastApiTransactionItem() {}

    public LocalDate getDate() { return date; }
    public void setDate(LocalDate date) { this.date = date; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public String getVendor() { return vendor; }
    public void setVendor(String vendor) { this.vendor = vendor; }

    public BigDecimal getDebit() { return debit; }
    public void setDebit(BigDecimal debit) { this.debit = debit; }

    public BigDecimal getCredit() { return credit; }
    public void setCredit(BigDecimal credit) { this.credit = credit; }

    public String getPersonalOrBusiness() { return personalOrBusiness; }
    public void setPersonalOrBusiness(String personalOrBusiness) { this.personalOrBusiness = personalOrBusiness; }

    public String getPersonOrProject1() { return personOrProject1; }
    public void setPersonOrProject1(String personOrProject1) { this.personOrProject1 = personOrProject1; }

    public String getExpenseLabels() { return expenseLabels; }
    public void setExpenseLabels(String expenseLabels) { this.expenseLabels = expenseLabels; }

    public String getPdfLink() { return pdfLink; }
    public void setPdfLink(String pdfLink) { this.pdfLink = pdfLink; }

    public String getAssociatedCardNumber() { return associatedCardNumber; }
    public void setAssociatedCardNumber(String associatedCardNumber) { this.associatedCardNumber = associatedCardNumber; }

    public BigDecimal getHomeTaxPercent() { return homeTaxPercent; }
    public void setHomeTaxPercent(BigDecimal homeTaxPercent) { this.homeTaxPercent = homeTaxPercent; }

    /**
     * A row with a debit is money going out; otherwise it is a credit coming in.
     */
    public String resolveTransactionType() {
        return debit != null ? "Debit" : "Credit";
    }

    /**
     * Returns the debit when present, else the credit, so the result is null when neither is set;
     * with debit 12.50 and credit 40 both set, 12.50 comes back and the credit is ignored.
     */
    public BigDecimal resolveAmount() {
        return debit != null ? debit : credit;
    }

    /**
     * Same test as resolveTransactionType: debit 12.50 gives Out, while a null debit gives In
     * whether credit is 40 or also null.
     */
    public String resolveCashInOrOut() {
        return debit != null ? "Out" : "In";
    }
}
