/*
 * Carries the first admin of a new tenant, a nested name plus email and password, as a mutable
 * serializable bean.
 */
package org.fennelia.backendcore.dto.tenant.payload;

import java.io.Serializable;
import org.fennelia.backendcore.dto.shared.PersonNameDto;

/**
 * The first admin of a new tenant.
 */
public class TenantAdminPayload implements Serializable {
    /**
     * Reuses the shared first-and-last-name bean; null when no name is sent.
     */
    private PersonNameDto name;
    private String email;
    /**
     * Stored exactly as received; this class does not check its length or format.
     */
    private String password;

    public PersonNameDto getName() { return name; }
    public void setName(PersonNameDto name) { this.name = name; }

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
}
