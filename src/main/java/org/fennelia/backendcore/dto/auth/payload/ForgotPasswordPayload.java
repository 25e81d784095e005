package org.fennelia.backendcore.dto.auth.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

/**
 * The email a FORGOT_PASSWORD event sends a reset code to.
 */
@Getter
@Setter
public class ForgotPasswordPayload implements Serializable {
    /**
     * The only field; null when the body has no email.
     */
    private String email;
}
