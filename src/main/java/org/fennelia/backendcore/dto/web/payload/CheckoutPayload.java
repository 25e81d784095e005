/*
 * Carries the checkout choices and shipping details of a cart as a mutable serializable bean. No
 * bean validation constraints are declared, so any of these strings may arrive null or empty.
 */
package org.fennelia.backendcore.dto.web.payload;

import java.io.Serializable;

/**
 * Checkout of a cart: paymentMethod ONLINE (Stripe Checkout) or COD, the shipping tier and address.
 */
public class CheckoutPayload implements Serializable {

    /**
     * A plain string; nothing in this class limits it to the two methods named above.
     */
    private String paymentMethod;
    /**
     * The shipping tier as a free string, not checked against a set of tiers here.
     */
    private String shippingMethod;
    /**
     * Not checked for email format in this class.
     */
    private String customerEmail;
    private String shippingName;
    /**
     * The address fields are separate free strings with no length or format rules here, so a
     * postal code or country code is kept exactly as sent.
     */
    private String shippingAddress;
    private String shippingCity;
    private String shippingState;
    private String shippingPostalCode;
    private String shippingCountry;

    public String getPaymentMethod() { return paymentMethod; }
    public void setPaymentMethod(String v) { this.paymentMethod = v; }
    public String getShippingMethod() { return shippingMethod; }
    public void setShippingMethod(String v) { this.shippingMethod = v; }
    public String getCustomerEmail() { return customerEmail; }
    public void setCustomerEmail(String v) { this.customerEmail = v; }
    public String getShippingName() { return shippingName; }
    public void setShippingName(String v) { this.shippingName = v; }
    public String getShippingAddress() { return shippingAddress; }
    public void setShippingAddress(String v) { this.shippingAddress = v; }
    public String getShippingCity() { return shippingCity; }
    public void setShippingCity(String v) { this.shippingCity = v; }
    public String getShippingState() { return shippingState; }
    public void setShippingState(String v) { this.shippingState = v; }
    public String getShippingPostalCode() { return shippingPostalCode; }
    public void setShippingPostalCode(String v) { this.shippingPostalCode = v; }
    public String getShippingCountry() { return shippingCountry; }
    public void setShippingCountry(String v) { this.shippingCountry = v; }
}
