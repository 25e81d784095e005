/*
 * Registers a REST controller at /api/campaigns/channels that receives a ChannelService through
 * its constructor and declares no handler methods.
 */
package org.fennelia.backendcore.controller;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.service.ChannelService;

@RestController
@RequestMapping("/api/campaigns/channels")
public class ChannelController {

    private final ChannelService channelService;

    public ChannelController(ChannelService channelService) {
        this.channelService = channelService;
    }
}
