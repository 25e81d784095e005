package org.fennelia.backendcore.dto.finance.payload;

/**
 * The bank-transaction name of UpdateStatementTransactionPayload; the same fields.
 */
public class UpdateBankTransactionPayload extends UpdateStatementTransactionPayload {
}
