/*
 * Binds abos.encryption.master-key to one string field; the built-in literal stays when that key
 * is not configured.
 */
package org.fennelia.backendcore.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "abos.encryption")
public class AbosEncryptionProperties {

    private String masterKey = "change-me-32-bytes-minimum-key!!";

    public String getMasterKey() {
        return masterKey;
    }

    public void setMasterKey(String masterKey) {
        this.masterKey = masterKey;
    }
}
