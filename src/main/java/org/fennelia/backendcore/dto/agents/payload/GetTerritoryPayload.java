/*
 * Carries the id of one territory to read; the boxed Integer stays null when the body leaves it
 * out.
 */
package org.fennelia.backendcore.dto.agents.payload;

import java.io.Serializable;

public class GetTerritoryPayload implements Serializable {
  private Integer territoryId;

  public Integer getTerritoryId() {
    return territoryId;
  }

  public void setTerritoryId(Integer territoryId) {
    this.territoryId = territoryId;
  }
}
