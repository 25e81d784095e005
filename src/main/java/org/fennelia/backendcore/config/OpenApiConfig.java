package org.fennelia.backendcore.config;

import io.swagger.v3.oas.models.Components;
import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.info.Contact;
import io.swagger.v3.oas.models.info.Info;
import io.swagger.v3.oas.models.parameters.Parameter;
import io.swagger.v3.oas.models.servers.Server;

import org.springdoc.core.customizers.OperationCustomizer;
import org.springdoc.core.models.GroupedOpenApi;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Builds the OpenAPI document, one document group per API module plus an "all" group, and a
 * customizer that adds shared request headers to every operation.
 */
@Configuration
public class OpenApiConfig {

    @Value("${app.public-base-url:http://localhost:8080}")
    private String publicBaseUrl;

    /**
     * Defines the basic <strong>API information</strong> of the documentation.
     * This is the <strong>foundational component</strong> of the documentation and defines how the API is presented in Swagger UI.
     *
     * @return The customized <code>OpenAPI</code> object.
     */
    @Bean
    public OpenAPI customOpenAPI() {
        // The components container starts empty; no schemas or security schemes are declared here.
        return new OpenAPI()
                // Set the API's main <strong>information</strong> (Title, version, description, and contact).
                .info(new Info()
                        .title("Backend Core REST API")
                        .version("1.0.0")
                        .description("REST API for CRM, Finance, HRM, and other modules of the backend-core multi-tenant SaaS application.")
                        .contact(new Contact()
                                .name("Acme")
                                .email("support@acme.example"))
                )
                // Declare the API's Base URL (Server).
                .addServersItem(new Server()
                        .url(publicBaseUrl)
                        .description("API server")
                )
                // Initialize an empty components container.
                .components(new Components());
    }

    /**
     * Groups <strong>all</strong> API endpoints into the "All APIs" group.
     *
     * @return The "all" GroupedOpenApi object.
     */

    @Bean
    public GroupedOpenApi allApi(){
        // Matches every path under /api at any depth, so an endpoint in a module group is listed
        // twice, once here and once in its own group. /api/accounts, /api/activities, /api/agents
        // and the /api/accounting-* paths match no module group below and appear only here.
        return GroupedOpenApi.builder().
                group("all")
                .displayName("All APIs")
                .pathsToMatch("/api/**")
                .build();
    }

    /**
     * Groups endpoints starting with "/api/crm/**" into the "CRM" group.
     *
     * @return The "CRM" GroupedOpenApi object.
     */
    @Bean
    public GroupedOpenApi crmApi() {
        // Each module group calls groupedApi, so a new module needs one more bean built the same
        // way.
        return groupedApi("crm", "CRM", "/api/crm/**");
    }

    /**
     * Groups endpoints starting with "/api/finance/**" into the "Finance" group.
     *
     * @return The "Finance" GroupedOpenApi object.
     */
    @Bean
    public GroupedOpenApi financeApi(){
        return groupedApi("finance", "Finance", "/api/finance/**");
    }

    /**
     * Groups endpoints starting with "/api/auth/**" into the "Auth" group.
     *
     * @return The "Auth" GroupedOpenApi object.
     */

    @Bean
    public GroupedOpenApi authApi(){
        return groupedApi("auth", "Auth", "/api/auth/**");
    }

    /**
     * Groups endpoints starting with "/api/tenants/**" into the "Tenants" group.
     *
     * @return The "Tenants" GroupedOpenApi object.
     */
    @Bean
    public GroupedOpenApi tenantsApi(){
        return groupedApi("tenants", "Tenants", "/api/tenants/**");
    }

    /**
     * Groups endpoints starting with "/api/hrm/**" into the "HRM" group.
     *
     * @return The "HRM" GroupedOpenApi object.
     */
    @Bean
    public GroupedOpenApi hrmApi(){
        return groupedApi("hrm", "HRM", "/api/hrm/**");
    }

    /** Groups endpoints starting with "/api/inventory/**" into the "Inventory" group. */
    @Bean
    public GroupedOpenApi inventoryApi(){
        return groupedApi("inventory", "Inventory", "/api/inventory/**");
    }

    /** Groups endpoints starting with "/api/projects/**" into the "Projects" group. */
    @Bean
    public GroupedOpenApi projectsApi(){
        return groupedApi("projects", "Projects", "/api/projects/**");
    }

    /** Groups endpoints starting with "/api/campaigns/**" into the "Campaigns" group. */
    @Bean
    public GroupedOpenApi campaignsApi(){
        return groupedApi("campaigns", "Campaigns", "/api/campaigns/**");
    }

    /**
     * Defines a customizer function to apply to the API documentation of every operation
     * to add the tenant, user and event headers to all endpoints automatically.
     *
     * @return An <strong>OperationCustomizer</strong> bean that modifies the Operation object.
     */

    @Bean
    public OperationCustomizer globalHeaderCustomizer() {
        // Runs once for each operation in every group and mutates that operation in place. The
        // three headers are therefore documented on all endpoints, including GET endpoints that
        // never read them.
        return (operation, handlerMethod) -> {
            // The example only prefills Swagger UI. A request without this header reaches
            // TenantContextFilter, which then parses no tenant from headers.
            operation.addParametersItem(new Parameter()
                    .in("header")
                    .name("X-Tenant-Id")
                    .description("Tenant Identifier (Default is 1)")
                    .required(false)
                    .example("1"));

            operation.addParametersItem(new Parameter()
                    .in("header")
                    .name("X-User-Id")
                    .description("User Identifier (Default is 1)")
                    .required(false)
                    .example("1"));

            // The POST and PUT event endpoints read this header to choose the action. The GET
            // endpoints pass a fixed event name and ignore it.
            operation.addParametersItem(new Parameter()
                    .in("header")
                    .name("X-Event")
                    .description("Webhook event type (e.g. LOGIN, CREATE_CLIENT, UPDATE_WALLET)")
                    .required(false)
                    .example("CREATE_CLIENT"));

            // Returns the same instance it was given, now carrying the added parameters.
            return operation;
        };
    }

    /**
     * Helper method to create a GroupedOpenApi specification.
     *
     * @param group The internal identifier for the API group.
     * @param displayName The user-friendly name shown in the UI.
     * @param path The path pattern to match endpoints for this group.
     * @return The constructed GroupedOpenApi object.
     */
    private static GroupedOpenApi groupedApi(String group, String displayName, String path) {
        return GroupedOpenApi.builder()
                .group(group)
                .displayName(displayName)
                .pathsToMatch(path)
                .build();
    }

}
