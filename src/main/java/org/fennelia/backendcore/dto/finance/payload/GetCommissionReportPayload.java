/*
 * Mirrors the commission list request: agent id, period and status filters that stay null when
 * unset, plus page 0 and size 20 by default. The classes share no supertype, so a change to one
 * leaves the other as is.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class GetCommissionReportPayload {

    private Integer agentId;
    private String period;
    private String status;
    private int page;
    private int size = 20;

    public GetCommissionReportPayload() {}

    public Integer getAgentId() { return agentId; }
    public void setAgentId(Integer agentId) { this.agentId = agentId; }

    public String getPeriod() { return period; }
    public void setPeriod(String period) { this.period = period; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }

    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
}
