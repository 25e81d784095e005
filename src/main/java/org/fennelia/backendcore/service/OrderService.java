package org.fennelia.backendcore.service;

import org.springframework.stereotype.Service;

/**
 * Registered as a bean but has no dependencies or methods.
 */
@Service
public class OrderService {
}
