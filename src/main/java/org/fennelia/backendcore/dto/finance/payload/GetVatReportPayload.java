/*
 * Carries the monthYear string for a VAT report; no format check here.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class GetVatReportPayload {

    private String monthYear;

    public GetVatReportPayload() {}

    public String getMonthYear() { return monthYear; }
    public void setMonthYear(String monthYear) { this.monthYear = monthYear; }
}
