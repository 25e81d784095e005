/*
 * Carries one commission record for an agent: the agent's id and name, the period, the deal, the
 * amounts and their currency. Every value is stored exactly as set; the class computes nothing.
 */
package org.fennelia.backendcore.dto.finance.payload;

import java.math.BigDecimal;

public class CreateCommissionPayload {

    /**
     * agentId is a boxed Integer, so a missing id stays null rather than becoming 0.
     */
    private Integer agentId;
    private String agentName;
    private String period;
    private String dealRef;
    private BigDecimal grossAmount;
    private BigDecimal rate;
    /**
     * earned, bonus and total are independent fields. With grossAmount 1000 and rate 0.05, nothing
     * here sets earned to 50 or total to earned plus bonus, so the sender must supply figures that
     * agree.
     */
    private BigDecimal earned;
    private BigDecimal bonus;
    private BigDecimal total;
    private String currency;

    public CreateCommissionPayload() {}

    public Integer getAgentId() { return agentId; }
    public void setAgentId(Integer agentId) { this.agentId = agentId; }

    public String getAgentName() { return agentName; }
    public void setAgentName(String agentName) { this.agentName = agentName; }

    public String getPeriod() { return period; }
    public void setPeriod(String period) { this.period = period; }

    public String getDealRef() { return dealRef; }
    public void setDealRef(String dealRef) { this.dealRef = dealRef; }

    public BigDecimal getGrossAmount() { return grossAmount; }
    public void setGrossAmount(BigDecimal grossAmount) { this.grossAmount = grossAmount; }

    public BigDecimal getRate() { return rate; }
    public void setRate(BigDecimal rate) { this.rate = rate; }

    public BigDecimal getEarned() { return earned; }
    public void setEarned(BigDecimal earned) { this.earned = earned; }

    public BigDecimal getBonus() { return bonus; }
    public void setBonus(BigDecimal bonus) { this.bonus = bonus; }

    public BigDecimal getTotal() { return total; }
    public void setTotal(BigDecimal total) { this.total = total; }

    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
}
