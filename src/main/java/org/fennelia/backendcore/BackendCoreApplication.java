/*
 * Starts the Spring Boot application; component scanning begins at this package and so includes
 * the client subpackage.
 */
package org.fennelia.backendcore;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class BackendCoreApplication {

    public static void main(String[] args) {
        SpringApplication.run(BackendCoreApplication.class, args);
    }
}
