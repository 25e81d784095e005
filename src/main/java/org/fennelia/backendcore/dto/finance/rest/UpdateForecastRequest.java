/*
 * Carries the changeable parts of a forecast entry: status, cashIn and cashOut. It has no id or
 * month, so it cannot by itself say which entry to change.
 */
package org.fennelia.backendcore.dto.finance.rest;

import java.math.BigDecimal;

public class UpdateForecastRequest {

    private String status;
    private BigDecimal cashIn;
    private BigDecimal cashOut;

    public UpdateForecastRequest() {}

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    public BigDecimal getCashIn() { return cashIn; }
    public void setCashIn(BigDecimal cashIn) { this.cashIn = cashIn; }

    public BigDecimal getCashOut() { return cashOut; }
    public void setCashOut(BigDecimal cashOut) { this.cashOut = cashOut; }
}
