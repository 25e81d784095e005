/*
 * Maps one web store order with its lines, money totals, shipping address and payment ids. Tenant,
 * business, site and customer are all optional lazy links.
 */
package org.fennelia.backendcore.entity;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import lombok.Getter;
import lombok.Setter;

/**
 * An order placed on a website's store, with totals, shipping address, payment state and linked CRM records.
 */
@Entity
@Getter
@Setter
public class FactWebOrder {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "tenant_id")
    private Tenant tenant;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "business_id")
    private Business business;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "site_id")
    private DimWebSite site;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "customer_id")
    private DimWebCustomer customer;
    /**
     * This is the inverse side of FactWebOrderItem.order: order_id is written only by setting
     * order on each item. There is no cascade, so items are saved on their own. The list starts
     * empty, so callers can iterate without a null check.
     */
    @OneToMany(mappedBy = "order", fetch = FetchType.LAZY)
    private List<FactWebOrderItem> items = new ArrayList<>();
    private String orderNo;
    private String status;
    private String paymentStatus;
    private String currency;
    /**
     * The five amounts are stored as given; the entity does not sum the lines or check that
     * totalAmount matches the others.
     */
    private BigDecimal subtotalAmount;
    private BigDecimal taxAmount;
    private BigDecimal shippingAmount;
    private BigDecimal discountAmount;
    private BigDecimal totalAmount;
    private String customerEmail;
    private String shippingName;
    private String shippingAddress;
    private String shippingCity;
    private String shippingState;
    private String shippingPostalCode;
    private String shippingCountry;
    @Column(columnDefinition = "TEXT")
    private String notes;
    /**
     * Plain strings holding the stripe checkout session and payment intent ids, null until set.
     */
    private String stripeCheckoutSessionId;
    private String stripePaymentIntentId;
    /**
     * opportunityId and invoiceId are plain ids of linked records, not mapped relations.
     */
    private Long opportunityId;
    private Long invoiceId;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Instant updatedAt;
    private Integer updatedBy;
}
