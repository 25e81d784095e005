/*
 * Serves uploaded media files from a directory on disk, mapping every request under the configured
 * public URL prefix onto the configured upload root.
 */
package org.fennelia.backendcore.config;

import java.nio.file.Path;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class WebMediaResourceConfig implements WebMvcConfigurer {

    private final AbosWebMediaProperties mediaProperties;

    public WebMediaResourceConfig(AbosWebMediaProperties mediaProperties) {
        this.mediaProperties = mediaProperties;
    }

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        // A relative upload root resolves against the process working directory, and normalize
        // drops "." and ".." segments, so "./uploads" and "uploads" give the same location.
        String uploadRootUri = Path.of(mediaProperties.getUploadRoot()).toAbsolutePath().normalize()
                .toUri().toString();
        registry.addResourceHandler(mediaProperties.getPublicUrlPrefix() + "/**")
                .addResourceLocations(uploadRootUri);
    }
}
