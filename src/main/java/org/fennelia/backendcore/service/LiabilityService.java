/*
 * Registers an empty Spring service bean that declares no fields or methods.
 */
package org.fennelia.backendcore.service;

import org.springframework.stereotype.Service;

@Service
public class LiabilityService {
}
