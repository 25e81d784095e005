/*
 * Names one forecast to soft delete by its Long id; null until set.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class SoftDeleteForecastPayload {

    private Long forecastId;

    public SoftDeleteForecastPayload() {}

    public Long getForecastId() { return forecastId; }
    public void setForecastId(Long forecastId) { this.forecastId = forecastId; }
}
