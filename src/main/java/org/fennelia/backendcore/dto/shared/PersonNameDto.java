package org.fennelia.backendcore.dto.shared;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

/**
 * A person's first and last name, as sent when a user or tenant admin is created.
 */
@Getter
@Setter
public class PersonNameDto implements Serializable {
    /**
     * Nested in TenantAdminPayload as the admin's name.
     */
    private String firstName;
    private String lastName;
}
