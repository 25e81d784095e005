/*
 * Read-only cart view holding a cart token, a currency code, an item list and a subtotal, all
 * fixed by the constructor with no setters.
 */
package org.fennelia.backendcore.dto.web.public_;

import java.math.BigDecimal;
import java.util.List;

public class PublicCartDto {
    private String cartToken;
    private String currency;
    private List<PublicCartItemDto> items;
    /**
     * The subtotal is stored as passed; nothing here sums the items, so it matches them only if
     * the caller computed it that way.
     */
    private BigDecimal subtotal;

    public PublicCartDto(String cartToken, String currency,
                         List<PublicCartItemDto> items, BigDecimal subtotal) {
        this.cartToken = cartToken; this.currency = currency;
        this.items = items; this.subtotal = subtotal;
    }
    public String getCartToken() { return cartToken; }
    public String getCurrency() { return currency; }
    public List<PublicCartItemDto> getItems() { return items; }
    public BigDecimal getSubtotal() { return subtotal; }
}
