package org.fennelia.backendcore.dto.finance.payload;

/**
 * The bank-transaction name of GetStatementTransactionListPayload; the same fields.
 */
public class GetBankTransactionListPayload extends GetStatementTransactionListPayload {
}
