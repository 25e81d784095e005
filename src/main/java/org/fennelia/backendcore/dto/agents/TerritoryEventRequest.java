/*
 * Holds the body of a territory webhook as five optional nested payloads, one per territory event,
 * each set and read through plain accessors. The class does not check that only one is present or
 * that it matches the X-Event header. Code that handles the event reads the one field it expects
 * and must allow it to be null when the sender used another key or sent none.
 */
package org.fennelia.backendcore.dto.agents;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.agents.payload.CreateTerritoryPayload;
import org.fennelia.backendcore.dto.agents.payload.GetTerritoryListPayload;
import org.fennelia.backendcore.dto.agents.payload.GetTerritoryPayload;
import org.fennelia.backendcore.dto.agents.payload.SoftDeleteTerritoryPayload;
import org.fennelia.backendcore.dto.agents.payload.UpdateTerritoryPayload;

@Schema(description = "Territory webhook body. Send exactly one nested object matching the X-Event header.")
public class TerritoryEventRequest implements Serializable {
  /**
   * Fields not sent in the body stay null, and setting one never clears another, so several can be
   * non-null at once.
   */
  @Schema(description = "Payload for CREATE_TERRITORY event") private CreateTerritoryPayload createTerritory;
  @Schema(description = "Payload for GET_TERRITORY event") private GetTerritoryPayload getTerritory;
  @Schema(description = "Payload for GET_TERRITORY_LIST event") private GetTerritoryListPayload getTerritoryList;
  @Schema(description = "Payload for UPDATE_TERRITORY event") private UpdateTerritoryPayload updateTerritory;
  @Schema(description = "Payload for SOFT_DELETE_TERRITORY event") private SoftDeleteTerritoryPayload softDeleteTerritory;

  /**
   * Each getter returns the stored reference as is, so changes made through it show in this
   * request.
   */
  public CreateTerritoryPayload getCreateTerritory() {
    return createTerritory;
  }

  public void setCreateTerritory(CreateTerritoryPayload createTerritory) {
    this.createTerritory = createTerritory;
  }

  public GetTerritoryPayload getGetTerritory() {
    return getTerritory;
  }

  public void setGetTerritory(GetTerritoryPayload getTerritory) {
    this.getTerritory = getTerritory;
  }

  public GetTerritoryListPayload getGetTerritoryList() {
    return getTerritoryList;
  }

  public void setGetTerritoryList(GetTerritoryListPayload getTerritoryList) {
    this.getTerritoryList = getTerritoryList;
  }

  public UpdateTerritoryPayload getUpdateTerritory() {
    return updateTerritory;
  }

  public void setUpdateTerritory(UpdateTerritoryPayload updateTerritory) {
    this.updateTerritory = updateTerritory;
  }

  public SoftDeleteTerritoryPayload getSoftDeleteTerritory() {
    return softDeleteTerritory;
  }

  public void setSoftDeleteTerritory(SoftDeleteTerritoryPayload softDeleteTerritory) {
    this.softDeleteTerritory = softDeleteTerritory;
  }
}
