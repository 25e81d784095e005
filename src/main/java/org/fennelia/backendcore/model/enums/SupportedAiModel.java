/*
 * Fixes the set of AI models the code accepts, each pairing a provider-prefixed model id with a
 * display label, a recommended flag, a paid flag and an optional rate note. Lookups by id ignore
 * case and surrounding spaces.
 */
package org.fennelia.backendcore.model.enums;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * Closed allowlist of AI models that may be used.
 *
 * Unit rates are approximate. {@code recommended} marks the recommended model.
 */
public enum SupportedAiModel {

    /**
     * The only constant with recommended set to true; free entries leave the rate note null.
     */
    GPT_OSS_20B_FREE("openai/gpt-oss-20b:free",
            "GPT-OSS 20B (Free)", true, false, null),

    GEMINI_2_FLASH_FREE("google/gemini-2.0-flash-exp:free",
            "Gemini 2.0 Flash (Free)", false, false, null),

    GEMINI_1_5_FLASH_8B("google/gemini-flash-1.5-8b",
            "Gemini 1.5 Flash 8B", false, false, null),

    LLAMA_3_1_8B_FREE("meta-llama/llama-3.1-8b-instruct:free",
            "Llama 3.1 8B Instruct (Free)", false, false, null),

    /**
     * Paid entries carry a free-text rate note that is shown as is and is never parsed in this
     * enum.
     */
    GPT_4O_MINI("openai/gpt-4o-mini",
            "GPT-4o mini (paid, higher accuracy)", false, true,
            "~$0.15 / 1M input tokens, ~$0.60 / 1M output tokens"),

    CLAUDE_3_5_HAIKU("anthropic/claude-3.5-haiku",
            "Claude 3.5 Haiku (paid, higher accuracy)", false, true,
            "~$0.80 / 1M input tokens, ~$4.00 / 1M output tokens");

    private final String modelId;
    private final String label;
    private final boolean recommended;
    private final boolean paid;
    private final String unitRate;

    SupportedAiModel(String modelId, String label, boolean recommended, boolean paid, String unitRate) {
        this.modelId = modelId;
        this.label = label;
        this.recommended = recommended;
        this.paid = paid;
        this.unitRate = unitRate;
    }

    public String getModelId() { return modelId; }
    public String getLabel() { return label; }
    public boolean isRecommended() { return recommended; }
    public boolean isPaid() { return paid; }
    public String getUnitRate() { return unitRate; }

    /**
     * Null returns false; blank or unknown ids also return false because no id matches after
     * trimming.
     */
    public static boolean isSupported(String modelId) {
        if (modelId == null) return false;
        return Arrays.stream(values()).anyMatch(m -> m.modelId.equalsIgnoreCase(modelId.trim()));
    }

    public static Optional<SupportedAiModel> fromModelId(String modelId) {
        if (modelId == null) return Optional.empty();
        // Ids are distinct, so at most one constant matches; " OPENAI/GPT-4O-MINI " resolves to
        // GPT_4O_MINI.
        return Arrays.stream(values()).filter(m -> m.modelId.equalsIgnoreCase(modelId.trim())).findFirst();
    }

    /** All models as an ordered list (enum declaration order). */
    public static List<SupportedAiModel> all() {
        // Returns a fixed-size list over a fresh copy of the constants, so add or remove throws
        // and edits never reach the enum.
        return Arrays.asList(values());
    }
}
