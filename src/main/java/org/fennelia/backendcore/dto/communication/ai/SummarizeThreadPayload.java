/*
 * Mutable holder for a single threadText string, set through its setter after default
 * construction.
 */
package org.fennelia.backendcore.dto.communication.ai;

public class SummarizeThreadPayload {
    private String threadText;

    public String getThreadText() {
        return threadText;
    }

    public void setThreadText(String threadText) {
        this.threadText = threadText;
    }
}
