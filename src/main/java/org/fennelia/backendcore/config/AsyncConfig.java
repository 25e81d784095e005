/*
 * Defines one named executor for @Async methods.
 */
package org.fennelia.backendcore.config;

import java.util.concurrent.Executor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * Turns on @Async and provides the pool that webhook-triggered background work names.
 */
@Configuration
@EnableAsync
public class AsyncConfig {

    @Bean(name = "webhookTaskExecutor")
    public Executor webhookTaskExecutor() {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // Two threads run tasks. Further tasks queue up to 100. Only a full queue adds threads, up
        // to 4. Past that, tasks are rejected.
        executor.setCorePoolSize(2);
        executor.setMaxPoolSize(4);
        executor.setQueueCapacity(100);
        // Threads show in logs as webhook-1, webhook-2 and so on.
        executor.setThreadNamePrefix("webhook-");
        executor.initialize();
        return executor;
    }
}
