/*
 * Names a forecast by Long id and carries a status string plus cashIn and cashOut amounts. The
 * amounts are separate BigDecimal fields, not one signed value, and any of them may stay null when
 * left unset.
 */
package org.fennelia.backendcore.dto.finance.payload;

import java.math.BigDecimal;

public class UpdateForecastPayload {

    private Long forecastId;
    private String status;
    private BigDecimal cashIn;
    private BigDecimal cashOut;

    public UpdateForecastPayload() {}

    public Long getForecastId() { return forecastId; }
    public void setForecastId(Long forecastId) { this.forecastId = forecastId; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    public BigDecimal getCashIn() { return cashIn; }
    public void setCashIn(BigDecimal cashIn) { this.cashIn = cashIn; }

    public BigDecimal getCashOut() { return cashOut; }
    public void setCashOut(BigDecimal cashOut) { this.cashOut = cashOut; }
}
