/*
 * Carries one forecast row: the month, status and type, the project or person it belongs to, and
 * the expected cash in and cash out.
 */
package org.fennelia.backendcore.dto.finance.payload;

import java.math.BigDecimal;

public class CreateForecastPayload {

    /**
     * month is a string, not a date type, so its format is whatever the sender uses.
     */
    private String month;
    private String status;
    private String forecastType;
    private String projectOrPerson;
    /**
     * Cash in and cash out are kept as two amounts; no net figure is stored or computed here.
     */
    private BigDecimal cashIn;
    private BigDecimal cashOut;

    public CreateForecastPayload() {}

    public String getMonth() { return month; }
    public void setMonth(String month) { this.month = month; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    public String getForecastType() { return forecastType; }
    public void setForecastType(String forecastType) { this.forecastType = forecastType; }

    public String getProjectOrPerson() { return projectOrPerson; }
    public void setProjectOrPerson(String projectOrPerson) { this.projectOrPerson = projectOrPerson; }

    public BigDecimal getCashIn() { return cashIn; }
    public void setCashIn(BigDecimal cashIn) { this.cashIn = cashIn; }

    public BigDecimal getCashOut() { return cashOut; }
    public void setCashOut(BigDecimal cashOut) { this.cashOut = cashOut; }
}
