/*
 * Request bean of four strings for an email reply draft; unlike the other request payloads here it
 * does not implement Serializable.
 */
package org.fennelia.backendcore.dto.communication.ai;

/**
 * The email to answer, with optional tone and instructions for the draft.
 */
public class DraftEmailReplyPayload {
    private String subject;
    private String incomingBody;
    /**
     * Setters store values as given, with no trimming or default, so an unsent tone or
     * instructions stays null for the reader to handle.
     */
    private String tone;
    private String instructions;

    public String getSubject() {
        return this.subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getIncomingBody() {
        return this.incomingBody;
    }

    public void setIncomingBody(String incomingBody) {
        this.incomingBody = incomingBody;
    }

    public String getTone() {
        return this.tone;
    }

    public void setTone(String tone) {
        this.tone = tone;
    }

    public String getInstructions() {
        return this.instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }
}
