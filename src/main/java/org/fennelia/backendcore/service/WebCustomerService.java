/*
 * Reads web-store customers as DTOs and erases a customer's personal data. Reads run in read-only
 * transactions and go through toDto, which loads the customer's orders to report an order count
 * and a total in cents. Erasure overwrites identifying fields on the customer row and on each of
 * its orders within one transaction, flagging only the customer as deleted. Single-customer
 * lookups are scoped to the TenantContext tenant and skip soft-deleted rows.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.List;
import java.util.Objects;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.web.WebCustomerDto;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.DimWebCustomer;
import org.fennelia.backendcore.entity.FactWebOrder;
import org.fennelia.backendcore.repository.WebCustomerRepository;
import org.fennelia.backendcore.repository.WebOrderRepository;
import org.fennelia.backendcore.util.TenantContext;

/**
 * Business logic for web-store customers: reads and data erasure.
 * All operations run inside the calling tenant's context.
 */
@Service
@Transactional
public class WebCustomerService {

    /**
     * Domain suffix for a redacted email placeholder; it is not derived from the
     * real address.
     */
    private static final String REDACTED_EMAIL_SUFFIX = "@redacted.invalid";

    private final WebCustomerRepository customerRepository;
    private final WebOrderRepository orderRepository;

    public WebCustomerService(WebCustomerRepository customerRepository, WebOrderRepository orderRepository) {
        this.customerRepository = customerRepository;
        this.orderRepository = orderRepository;
    }

    // ============= Customer READ =============

    @Transactional(readOnly = true)
    public WebCustomerDto getCustomer(Long customerId) {
        // A soft-deleted customer or one of another tenant is reported as not found.
        return toDto(getCustomerById(customerId));
    }

    @Transactional(readOnly = true)
    public Page<WebCustomerDto> getCustomerList(int page, int size, Long siteId, String search) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // Newest customers come first, ordered by createdAt descending; a blank search becomes
        // null before the query.
        Pageable pageable = PageRequest.of(page, size, Sort.by(Sort.Direction.DESC, "createdAt"));
        Page<DimWebCustomer> results = customerRepository.findForList(
                tenantId, siteId, blankToNull(search), pageable);
        return results.map(this::toDto);
    }

    // ============= Customer data erasure =============

    /**
     * Redact the customer's identifying data and soft-delete the row, and redact
     * the snapshotted personal data on every one of the customer's orders. The
     * orders themselves are kept.
     */
    public void purgeCustomerData(Long customerId) {
        // The lookup skips deleted rows, so purging an already purged customer fails as not found.
        DimWebCustomer customer = getCustomerById(customerId);
        Integer userId = TenantContext.getCurrentUser();
        // One timestamp and one user id are shared by the customer row and every order, so all
        // rows touched by a single purge carry the same update stamp.
        Instant now = Instant.now();

        String redactedEmail = "redacted-customer-" + customer.getId() + REDACTED_EMAIL_SUFFIX;
        customer.setEmail(redactedEmail);
        customer.setFirstName("[redacted]");
        customer.setLastName("[redacted]");
        customer.setPhone(null);
        customer.setIsDeleted(true);
        customer.setUpdatedAt(now);
        customer.setUpdatedBy(userId);
        customerRepository.save(customer);

        // Carry the same redaction onto the customer's order-level copies of that
        // data, using the same placeholder email as the customer row above.
        List<FactWebOrder> orders = orderRepository.findByCustomerId(customerId);
        // Each order is saved on its own inside the same transaction; shipping details are cleared
        // while amounts are left as they are.
        for (FactWebOrder order : orders) {
            order.setCustomerEmail(redactedEmail);
            order.setShippingName("[redacted]");
            order.setShippingAddress(null);
            order.setShippingCity(null);
            order.setShippingState(null);
            order.setShippingPostalCode(null);
            order.setShippingCountry(null);
            order.setUpdatedAt(now);
            order.setUpdatedBy(userId);
            orderRepository.save(order);
        }
    }

    // ============= Mapping =============

    private WebCustomerDto toDto(DimWebCustomer customer) {
        Business business = customer.getBusiness();
        // Runs one order query per mapped customer, including each row of a list page.
        List<FactWebOrder> orders = orderRepository.findByCustomerId(customer.getId());

        // Sum order totals in integer cents.
        long totalCents = orders.stream()
                .map(FactWebOrder::getTotalAmount)
                .filter(Objects::nonNull)
                .mapToLong(a -> a.movePointRight(2).longValueExact())
                .sum();

        String firstName = customer.getFirstName();
        String lastName = customer.getLastName();
        // For example "Ann" with a null last name joins to "Ann " and trims to "Ann"; when both
        // names are null the empty result is sent as null.
        String name = String.join(" ",
                firstName != null ? firstName : "",
                lastName != null ? lastName : "")
                .trim();

        return new WebCustomerDto(
                customer.getId(),
                customer.getSite().getId(),
                name.isEmpty() ? null : name,
                customer.getEmail(),
                firstName,
                lastName,
                customer.getPhone(),
                business != null ? business.getId() : null,
                business != null ? business.getName() : null,
                customer.getCreatedAt(),
                customer.getUpdatedAt(),
                orders.size(),
                totalCents,
                Boolean.TRUE.equals(customer.getIsDeleted())
        );
    }

    // ============= Entity Retrieval =============

    private DimWebCustomer getCustomerById(Long customerId) {
        if (customerId == null) {
            throw new IllegalArgumentException("Customer ID is required");
        }
        // Tenant and deleted-flag conditions are in the query, so both cases give the same "not
        // found" message.
        return customerRepository.findByIdAndTenantIdAndIsDeletedFalse(customerId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Customer not found with ID: " + customerId));
    }

    private static String blankToNull(String value) {
        // trim() makes whitespace-only input count as blank; other input is returned untrimmed.
        return (value == null || value.trim().isEmpty()) ? null : value;
    }
}
