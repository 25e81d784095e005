/*
 * Paging request for the transactions of one statement id; the bank and cc transaction list
 * payloads extend it and inherit page 0 and size 20.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class GetStatementTransactionListPayload {

    private Long statementId;
    private int page;
    private int size = 20;

    public GetStatementTransactionListPayload() {}

    public Long getStatementId() { return statementId; }
    public void setStatementId(Long statementId) { this.statementId = statementId; }

    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }

    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
}
