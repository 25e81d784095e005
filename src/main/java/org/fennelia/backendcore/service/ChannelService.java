package org.fennelia.backendcore.service;

import org.springframework.stereotype.Service;

/**
 * Placeholder service; currently has no behaviour.
 */
@Service
public class ChannelService {
}
