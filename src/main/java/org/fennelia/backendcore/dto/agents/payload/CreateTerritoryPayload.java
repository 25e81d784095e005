/*
 * Holds the values for a new sales territory: name, region, country, assigned agent, target
 * revenue, notes and status, each null until its setter runs.
 */
package org.fennelia.backendcore.dto.agents.payload;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Payload for CREATE_TERRITORY event
 * Create a sales territory
 */
public class CreateTerritoryPayload implements Serializable {

  private String name;
  private String region;
  private String country;
  /**
   * A String, not an agent id, so it is text for the consumer to interpret rather than a key to
   * the Integer id that agents use.
   */
  private String assignedAgent;
  /**
   * A BigDecimal, so a revenue target keeps exact decimal digits; no currency travels with it in
   * this payload.
   */
  private BigDecimal targetRevenue;
  private String notes;
  private String status;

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

  public String getNotes() {
    return notes;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }
}
