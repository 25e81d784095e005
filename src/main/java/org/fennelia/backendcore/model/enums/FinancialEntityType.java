/*
 * Lists the kinds of financial entity: Bank and CreditCard.
 */
package org.fennelia.backendcore.model.enums;

public enum FinancialEntityType {
    Bank,
    CreditCard,
}
