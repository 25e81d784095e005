/*
 * Pairs one mail account id with one user id; both are nullable wrapper types, not primitives.
 */
package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GrantMailAccountAccessPayload implements Serializable {

    private Long mailAccountId;

    private Integer userId;
}
