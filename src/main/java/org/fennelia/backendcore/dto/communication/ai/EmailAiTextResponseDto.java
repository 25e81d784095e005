/*
 * Holds text and modelUsed, assigned only by the constructor; with getters but no setters, both
 * stay fixed after construction.
 */
package org.fennelia.backendcore.dto.communication.ai;

public class EmailAiTextResponseDto {
    private String text;
    private String modelUsed;

    public EmailAiTextResponseDto(String text, String modelUsed) {
        this.text = text;
        this.modelUsed = modelUsed;
    }

    public String getText() {
        return text;
    }

    public String getModelUsed() {
        return modelUsed;
    }
}
