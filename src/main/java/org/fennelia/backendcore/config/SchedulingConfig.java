package org.fennelia.backendcore.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * Simple configuration class to enable Spring's scheduling capabilities.
 *
 * By annotating this class with {@link EnableScheduling}, the Spring application context will
 * detect methods annotated with {@link org.springframework.scheduling.annotation.Scheduled}
 * and run them in the background.
 */
@Configuration
@EnableScheduling // Activates Spring's scheduled task execution capability
public class SchedulingConfig {

}
