/*
 * Filter and paging input for forecasts: month, status and forecastType are unchecked strings that
 * stay null when unset. page starts at 0 and size at 20, and any int, negative or zero included,
 * is stored as given.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class GetForecastListPayload {

    private String month;
    private String status;
    private String forecastType;
    private int page;
    private int size = 20;

    public GetForecastListPayload() {}

    public String getMonth() { return month; }
    public void setMonth(String month) { this.month = month; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    public String getForecastType() { return forecastType; }
    public void setForecastType(String forecastType) { this.forecastType = forecastType; }

    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }

    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
}
