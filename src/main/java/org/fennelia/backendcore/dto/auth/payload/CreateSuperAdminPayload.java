package org.fennelia.backendcore.dto.auth.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;
import org.fennelia.backendcore.dto.shared.PersonNameDto;

/**
 * Name, email and password of the first super admin (CREATE_SUPER_ADMIN).
 */
@Getter
@Setter
public class CreateSuperAdminPayload implements Serializable {
    private PersonNameDto name;
    private String email;
    /**
     * Serialized along with the other fields, since it is not transient.
     */
    private String password;
}
