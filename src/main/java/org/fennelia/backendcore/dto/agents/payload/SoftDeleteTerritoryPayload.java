/*
 * Carries the id of the territory to soft-delete; the boxed Integer is null when the body leaves
 * it out.
 */
package org.fennelia.backendcore.dto.agents.payload;

import java.io.Serializable;

public class SoftDeleteTerritoryPayload implements Serializable {
  private Integer territoryId;

  public Integer getTerritoryId() {
    return territoryId;
  }

  public void setTerritoryId(Integer territoryId) {
    this.territoryId = territoryId;
  }
}
