package org.fennelia.backendcore.service;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;
import org.fennelia.backendcore.entity.DimWebSite;

// Shipping rates come from the site (so each tenant prices their own shipping):
//   standardShippingCents       — standard rate (default 800)
//   freeShippingThresholdCents  — subtotal at/above which standard is free
//                                 (default 12000)
//   expressShippingCents        — flat express rate (default 1800)
// A null site value falls back to the default above.
@Service
public class WebShippingRateService {

    /**
     * Defaults in cents used when the matching site field is null: 800 is 8.00 in the site's
     * currency.
     */
    private static final int DEFAULT_STANDARD_CENTS = 800;
    private static final int DEFAULT_FREE_THRESHOLD_CENTS = 12000;
    private static final int DEFAULT_EXPRESS_CENTS = 1800;

    public static final String STANDARD = "STANDARD";
    public static final String EXPRESS = "EXPRESS";

    /**
     * Shipping, in cents. A null site field falls back to its default.
     * Throws 400 for an unknown / missing method.
     */
    public int computeShippingCents(DimWebSite site, String shippingMethod, int subtotalCents) {
        if (shippingMethod == null || shippingMethod.isBlank()) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "shippingMethod is required");
        }
        // Matching ignores case and surrounding spaces, so " express " selects EXPRESS.
        String method = shippingMethod.trim().toUpperCase();

        if (STANDARD.equals(method)) {
            int thresholdCents = site.getFreeShippingThresholdCents() != null
                    ? site.getFreeShippingThresholdCents() : DEFAULT_FREE_THRESHOLD_CENTS;
            // The threshold is inclusive: with the default 12000, a 12000 subtotal ships free and
            // 11999 pays 800. Express never gets free shipping.
            if (subtotalCents >= thresholdCents) {
                return 0; // free standard shipping at/above the threshold
            }
            return site.getStandardShippingCents() != null
                    ? site.getStandardShippingCents() : DEFAULT_STANDARD_CENTS;
        }
        if (EXPRESS.equals(method)) {
            return site.getExpressShippingCents() != null
                    ? site.getExpressShippingCents() : DEFAULT_EXPRESS_CENTS;
        }

        throw new ResponseStatusException(HttpStatus.BAD_REQUEST,
                "Unknown shippingMethod: " + shippingMethod);
    }
}
