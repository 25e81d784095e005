/*
 * Registers an empty Spring service bean with no fields or methods.
 */
package org.fennelia.backendcore.service;

import org.springframework.stereotype.Service;

@Service
public class ResourceService {}
