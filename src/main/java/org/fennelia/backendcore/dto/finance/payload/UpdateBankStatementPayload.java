package org.fennelia.backendcore.dto.finance.payload;

/**
 * The bank-statement name of UpdateStatementPayload; the same fields.
 */
public class UpdateBankStatementPayload extends UpdateStatementPayload {
}
