/*
 * Single-field payload holding a mailAccountId; Lombok generates its getter and setter at compile
 * time.
 */
package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GetMailAccountAccessListPayload implements Serializable {

    private Long mailAccountId;
}
