package org.fennelia.backendcore.dto.finance.payload;

/**
 * The bank-statement name of CreateStatementPayload; the same fields.
 */
public class CreateBankStatementPayload extends CreateStatementPayload {
}
