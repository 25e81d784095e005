/*
 * Webhook request body for forecast operations, with five nullable slots: create, single get,
 * list, update and soft delete. The schema description asks for only the slot named by the X-Event
 * header. Nothing here checks that, so several slots or none may be set, and a handler reads the
 * slot the header picks and null-checks it.
 */
package org.fennelia.backendcore.dto.finance;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.finance.payload.CreateForecastPayload;
import org.fennelia.backendcore.dto.finance.payload.GetForecastListPayload;
import org.fennelia.backendcore.dto.finance.payload.GetForecastPayload;
import org.fennelia.backendcore.dto.finance.payload.SoftDeleteForecastPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateForecastPayload;

@Schema(description = "Forecast webhook body. Send exactly one nested object matching the X-Event header.")
public class ForecastEventRequest implements Serializable {
	private CreateForecastPayload createForecast;
	/**
	 * Single get and list are distinct slots with distinct payload types, told apart in the JSON
	 * only by the keys getForecast and getForecastList.
	 */
	private GetForecastPayload getForecast;
	private GetForecastListPayload getForecastList;
	private UpdateForecastPayload updateForecast;
	private SoftDeleteForecastPayload softDeleteForecast;

	public CreateForecastPayload getCreateForecast() { return createForecast; }
	public void setCreateForecast(CreateForecastPayload createForecast) { this.createForecast = createForecast; }
	public GetForecastPayload getGetForecast() { return getForecast; }
	public void setGetForecast(GetForecastPayload getForecast) { this.getForecast = getForecast; }
	public GetForecastListPayload getGetForecastList() { return getForecastList; }
	public void setGetForecastList(GetForecastListPayload getForecastList) { this.getForecastList = getForecastList; }
	public UpdateForecastPayload getUpdateForecast() { return updateForecast; }
	public void setUpdateForecast(UpdateForecastPayload updateForecast) { this.updateForecast = updateForecast; }
	public SoftDeleteForecastPayload getSoftDeleteForecast() { return softDeleteForecast; }
	public void setSoftDeleteForecast(SoftDeleteForecastPayload softDeleteForecast) { this.softDeleteForecast = softDeleteForecast; }
}
