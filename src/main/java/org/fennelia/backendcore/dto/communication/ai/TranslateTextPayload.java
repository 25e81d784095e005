package org.fennelia.backendcore.dto.communication.ai;

/**
 * Text to translate and the language to translate it into.
 */
public class TranslateTextPayload {
    /**
     * Both fields start null and nothing here checks them, so a missing key stays null.
     */
    private String text;
    private String targetLanguage;

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTargetLanguage() {
        return this.targetLanguage;
    }

    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }
}
