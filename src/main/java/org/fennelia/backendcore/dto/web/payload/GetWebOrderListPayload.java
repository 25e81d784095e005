/*
 * Order-list query that adds an optional site id and status, payment-status and free-text search
 * filters to whatever PageQueryPayload supplies. No field has a validation rule, so each filter
 * may be null. How null or empty values are treated is up to the code that runs the query.
 */
package org.fennelia.backendcore.dto.web.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

public class GetWebOrderListPayload extends PageQueryPayload {

    private Long   siteId;
    private String status;
    private String paymentStatus;
    private String search;

    public Long getSiteId()               { return siteId; }
    public void setSiteId(Long v)         { this.siteId = v; }
    public String getStatus()             { return status; }
    public void setStatus(String v)       { this.status = v; }
    public String getPaymentStatus()      { return paymentStatus; }
    public void setPaymentStatus(String v){ this.paymentStatus = v; }
    public String getSearch()             { return search; }
    public void setSearch(String v)       { this.search = v; }
}
