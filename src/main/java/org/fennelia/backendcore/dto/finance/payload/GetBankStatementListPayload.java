package org.fennelia.backendcore.dto.finance.payload;

/**
 * The bank-statement name of GetStatementListPayload; the same fields.
 */
public class GetBankStatementListPayload extends GetStatementListPayload {
}
