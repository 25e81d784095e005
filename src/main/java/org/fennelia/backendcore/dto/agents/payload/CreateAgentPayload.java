/*
 * Holds every value for a new sales agent: its code, name and contact details, tier, type, region,
 * territory, manager, join date, commission rate with currency, notes and status. Every field
 * starts null and has a plain getter and setter with no checks, so this class accepts any
 * combination of fields, including none.
 */
package org.fennelia.backendcore.dto.agents.payload;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Payload for CREATE_AGENT event
 * Create a sales agent
 */
public class CreateAgentPayload implements Serializable {

  private String agentCode;
  private String firstName;
  private String lastName;
  private String email;
  private String phone;
  private String tier;
  private String type;
  private String region;
  private String territory;
  /**
   * A plain String with no id, so any link to another agent record depends on how the consumer
   * reads this text.
   */
  private String manager;
  /**
   * A LocalDate, so it carries a calendar day with no time or zone.
   */
  private LocalDate joinDate;
  /**
   * A BigDecimal keeps the rate's exact digits. Neither its scale nor whether it is a fraction or
   * a percentage is fixed by this class.
   */
  private BigDecimal commissionRate;
  private String currency;
  private String notes;
  private String status;

  public String getAgentCode() {
    return agentCode;
  }

  public void setAgentCode(String agentCode) {
    this.agentCode = agentCode;
  }

  public String getFirstName() {
    return firstName;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getTier() {
    return tier;
  }

  public void setTier(String tier) {
    this.tier = tier;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getRegion() {
    return region;
  }

  public void setRegion(String region) {
    this.region = region;
  }

  public String getTerritory() {
    return territory;
  }

  public void setTerritory(String territory) {
    this.territory = territory;
  }

  public String getManager() {
    return manager;
  }

  public void setManager(String manager) {
    this.manager = manager;
  }

  public LocalDate getJoinDate() {
    return joinDate;
  }

  public void setJoinDate(LocalDate joinDate) {
    this.joinDate = joinDate;
  }

  public BigDecimal getCommissionRate() {
    return commissionRate;
  }

  public void setCommissionRate(BigDecimal commissionRate) {
    this.commissionRate = commissionRate;
  }

  public String getCurrency() {
    return currency;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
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
