/*
 * Payload of one mailAccountId, a boxed Long left null until set.
 */
package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GetMailAccountPayload implements Serializable {

    private Long mailAccountId;
}
