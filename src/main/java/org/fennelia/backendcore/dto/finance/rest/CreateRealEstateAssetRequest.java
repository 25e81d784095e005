/*
 * Collects the fields for a new real estate asset: identifying text such as parcelNumber and
 * address, ownership and acquisition details, three dates, an amount, and references for payment
 * and file. Every field is nullable and set one at a time. The class neither requires any field
 * nor checks that the dates are in order.
 */
package org.fennelia.backendcore.dto.finance.rest;

import java.math.BigDecimal;
import java.time.LocalDate;

public class CreateRealEstateAssetRequest {

    private String parcelNumber;
    private String address;
    /**
     * state and status are two distinct fields. Of the two, only status also appears in
     * UpdateRealEstateAssetRequest.
     */
    private String state;
    private String status;
    private String listedOwner;
    private String acquisitionType;
    /**
     * acquisitionDate, taxDueDate and sellingDate are independent LocalDate values with no time or
     * zone. sellingDate may be null, and nothing here forces it to fall after acquisitionDate.
     */
    private LocalDate acquisitionDate;
    private LocalDate taxDueDate;
    private LocalDate sellingDate;
    private BigDecimal amount;
    /**
     * itemNumber is text, not a number type, so values keep leading zeros and any letters.
     */
    private String itemNumber;
    private String paymentReceivedFrom;
    private String fileLink;
    private String remarks;

    public CreateRealEstateAssetRequest() {}

    public String getParcelNumber() { return parcelNumber; }
    public void setParcelNumber(String parcelNumber) { this.parcelNumber = parcelNumber; }

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }

    public String getState() { return state; }
    public void setState(String state) { this.state = state; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    public String getListedOwner() { return listedOwner; }
    public void setListedOwner(String listedOwner) { this.listedOwner = listedOwner; }

    public String getAcquisitionType() { return acquisitionType; }
    public void setAcquisitionType(String acquisitionType) { this.acquisitionType = acquisitionType; }

    public LocalDate getAcquisitionDate() { return acquisitionDate; }
    public void setAcquisitionDate(LocalDate acquisitionDate) { this.acquisitionDate = acquisitionDate; }

    public LocalDate getTaxDueDate() { return taxDueDate; }
    public void setTaxDueDate(LocalDate taxDueDate) { this.taxDueDate = taxDueDate; }

    public LocalDate getSellingDate() { return sellingDate; }
    public void setSellingDate(LocalDate sellingDate) { this.sellingDate = sellingDate; }

    public BigDecimal getAmount() { return amount; }
    public void setAmount(BigDecimal amount) { this.amount = amount; }

    public String getItemNumber() { return itemNumber; }
    public void setItemNumber(String itemNumber) { this.itemNumber = itemNumber; }

    public String getPaymentReceivedFrom() { return paymentReceivedFrom; }
    public void setPaymentReceivedFrom(String paymentReceivedFrom) { this.paymentReceivedFrom = paymentReceivedFrom; }

    public String getFileLink() { return fileLink; }
    public void setFileLink(String fileLink) { this.fileLink = fileLink; }

    public String getRemarks() { return remarks; }
    public void setRemarks(String remarks) { this.remarks = remarks; }
}
