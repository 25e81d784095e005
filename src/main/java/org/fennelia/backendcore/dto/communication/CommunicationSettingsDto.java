/*
 * Mutable bean holding a business's reply persona, reply instructions and last update time. It
 * relies on the implicit no-argument constructor, so every field stays null until its setter runs.
 */
package org.fennelia.backendcore.dto.communication;

import java.io.Serializable;
import java.time.Instant;

public class CommunicationSettingsDto implements Serializable {
    /**
     * This is a boxed Integer, so an unset id reads as null rather than zero.
     */
    private Integer businessId;
    private String replyPersona;
    private String replyInstructions;
    private Instant updatedAt;

    public Integer getBusinessId() {
        return businessId;
    }

    public void setBusinessId(Integer businessId) {
        this.businessId = businessId;
    }

    public String getReplyPersona() {
        return replyPersona;
    }

    public void setReplyPersona(String replyPersona) {
        this.replyPersona = replyPersona;
    }

    public String getReplyInstructions() {
        return replyInstructions;
    }

    public void setReplyInstructions(String replyInstructions) {
        this.replyInstructions = replyInstructions;
    }

    public Instant getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Instant updatedAt) {
        this.updatedAt = updatedAt;
    }
}
