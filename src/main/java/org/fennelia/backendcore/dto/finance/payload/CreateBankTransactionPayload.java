package org.fennelia.backendcore.dto.finance.payload;

/**
 * The bank-transaction name of CreateStatementTransactionPayload; the same fields.
 */
public class CreateBankTransactionPayload extends CreateStatementTransactionPayload {
}
