package org.fennelia.backendcore.service;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.fennelia.backendcore.entity.FactWebOrder;
import org.fennelia.backendcore.repository.WebOrderRepository;

/**
 * Periodically expires checkouts that are still unpaid 30 minutes after the
 * cutoff, via {@link WebOrderService#expireUnpaidOrder}. Sweeps every 5
 * minutes by default ({@code abos.web-store.reservation-sweep-interval-ms}).
 */
@Service
public class CheckoutSessionExpiryScheduler {

    private static final Logger log = LoggerFactory.getLogger(CheckoutSessionExpiryScheduler.class);

    private final WebOrderRepository orderRepository;
    private final WebOrderService webOrderService;

    public CheckoutSessionExpiryScheduler(WebOrderRepository orderRepository,
                                          WebOrderService webOrderService) {
        this.orderRepository = orderRepository;
        this.webOrderService = webOrderService;
    }

    /**
     * fixedDelay counts from the end of the last run, so sweeps never overlap. The default is
     * 300000 ms, which is 5 minutes.
     */
    @Scheduled(fixedDelayString = "${abos.web-store.reservation-sweep-interval-ms:300000}")
    public void releaseExpiredReservations() {
        // The cutoff is the reservation lifetime (30 minutes) before now and does not follow the
        // sweep interval.
        Instant cutoff = Instant.now().minus(PublicWebService.RESERVATION_TTL_MINUTES, ChronoUnit.MINUTES);
        List<FactWebOrder> stale = orderRepository.findExpiredUnpaidCheckouts(cutoff);
        for (FactWebOrder order : stale) {
            // Each order is expired on its own, so one failure is logged and skipped. That order
            // is picked up again on the next sweep if it still qualifies.
            try {
                webOrderService.expireUnpaidOrder(order.getId());
            } catch (Exception ex) {
                log.warn("Failed to expire abandoned checkout for web order {}: {}",
                        order.getId(), ex.getMessage(), ex);
            }
        }
    }
}
