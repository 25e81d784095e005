/*
 * Targets a territory by its Integer territoryId and carries the fields that can change. Besides
 * the create payload's fields it adds actualRevenue and accountCount, which have no field in the
 * create payload.
 */
package org.fennelia.backendcore.dto.agents.payload;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Payload for UPDATE_TERRITORY event
 * Update a sales territory; null fields stay as stored
 */
public class UpdateTerritoryPayload implements Serializable {

  /**
   * An Integer id, like the agent ids, rather than the Long used by the accounting and activity
   * payloads.
   */
  private Integer territoryId;
  private String name;
  private String region;
  private String country;
  private String assignedAgent;
  private BigDecimal targetRevenue;
  /**
   * A BigDecimal of the same kind as targetRevenue, so the two can be compared directly; for
   * example, 80000 actual against 100000 target is 80 percent reached.
   */
  private BigDecimal actualRevenue;
  /**
   * A boxed Integer, so null marks a count that was not sent, while 0 is a real count of none.
   */
  private Integer accountCount;
  private String status;
  private String notes;

  public Integer getTerritoryId() {
    return territoryId;
  }

  public void setTerritoryId(Integer territoryId) {
    this.territoryId = territoryId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getRegion() {
    return region;
  }

  public void setRegion(String region) {
    this.region = region;
  }

  public String getCountry() {
    return country;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  public String getAssignedAgent() {
    return assignedAgent;
  }

  public void setAssignedAgent(String assignedAgent) {
    this.assignedAgent = assignedAgent;
  }

  public BigDecimal getTargetRevenue() {
    return targetRevenue;
  }

  public void setTargetRevenue(BigDecimal targetRevenue) {
    this.targetRevenue = targetRevenue;
  }

  public BigDecimal getActualRevenue() {
    return actualRevenue;
  }

  public void setActualRevenue(BigDecimal actualRevenue) {
    this.actualRevenue = actualRevenue;
  }

  public Integer getAccountCount() {
    return accountCount;
  }

  public void setAccountCount(Integer accountCount) {
    this.accountCount = accountCount;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getNotes() {
    return notes;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }
}
