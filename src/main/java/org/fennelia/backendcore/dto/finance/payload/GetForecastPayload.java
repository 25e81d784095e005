/*
 * Names one forecast by its Long id for a single lookup; null until set.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class GetForecastPayload {

    private Long forecastId;

    public GetForecastPayload() {}

    public Long getForecastId() { return forecastId; }
    public void setForecastId(Long forecastId) { this.forecastId = forecastId; }
}
