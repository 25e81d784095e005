/*
 * Carries a transfer's source and target wallet ids and a BigDecimal amount. No check runs here,
 * so equal ids, a zero or negative amount, or null values are stored as given.
 */
package org.fennelia.backendcore.dto.finance.payload;

import java.math.BigDecimal;

public class TransferWalletPayload {

    private Integer fromWalletId;
    private Integer toWalletId;
    private BigDecimal amount;

    public TransferWalletPayload() {}

    public Integer getFromWalletId() { return fromWalletId; }
    public void setFromWalletId(Integer fromWalletId) { this.fromWalletId = fromWalletId; }

    public Integer getToWalletId() { return toWalletId; }
    public void setToWalletId(Integer toWalletId) { this.toWalletId = toWalletId; }

    public BigDecimal getAmount() { return amount; }
    public void setAmount(BigDecimal amount) { this.amount = amount; }
}
