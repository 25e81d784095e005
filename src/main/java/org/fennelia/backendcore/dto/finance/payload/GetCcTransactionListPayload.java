package org.fennelia.backendcore.dto.finance.payload;

/**
 * The cc-transaction name of GetStatementTransactionListPayload; the same fields.
 */
public class GetCcTransactionListPayload extends GetStatementTransactionListPayload {
}
