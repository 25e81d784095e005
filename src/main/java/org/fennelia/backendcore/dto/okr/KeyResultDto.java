/*
 * Read-only view of one key result that computes its progress percentage once, in the constructor,
 * from its start, target and current values. The getters return the stored values and that stored
 * percent, and nothing recomputes it later.
 */
package org.fennelia.backendcore.dto.okr;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class KeyResultDto {

    private Long id;
    private Long objectiveId;
    private String title;
    private String unit;
    private BigDecimal startValue;
    private BigDecimal targetValue;
    private BigDecimal currentValue;
    private boolean autoRollup;
    private double progressPercent;

    public KeyResultDto(Long id, Long objectiveId, String title, String unit,
                        BigDecimal startValue, BigDecimal targetValue, BigDecimal currentValue,
                        boolean autoRollup) {
        this.id = id;
        this.objectiveId = objectiveId;
        this.title = title;
        this.unit = unit;
        this.startValue = startValue;
        this.targetValue = targetValue;
        this.currentValue = currentValue;
        this.autoRollup = autoRollup;
        // startValue, targetValue and currentValue must all be non-null, or subtract throws a
        // NullPointerException. signum ignores scale, so 10 and 10.00 count as a zero span, and a
        // zero span gives 0 instead of a division by zero.
        BigDecimal span = targetValue.subtract(startValue);
        if (span.signum() == 0) {
            this.progressPercent = 0d;
        } else {
            // Divides to four decimal places with HALF_UP, multiplies by 100, then clamps the
            // result to 0 through 100. For start 10 and target 50, current 20 gives 10/40 =
            // 0.2500, which is 25.0; current 60 gives 1.2500, which clamps to 100; current 5 gives
            // a negative ratio, which clamps to 0.
            BigDecimal ratio = currentValue.subtract(startValue)
                    .divide(span, 4, java.math.RoundingMode.HALF_UP)
                    .multiply(BigDecimal.valueOf(100));
            double raw = ratio.doubleValue();
            this.progressPercent = Math.max(0d, Math.min(100d, raw));
        }
    }

    public Long getId() { return id; }
    public Long getObjectiveId() { return objectiveId; }
    public String getTitle() { return title; }
    public String getUnit() { return unit; }
    public BigDecimal getStartValue() { return startValue; }
    public BigDecimal getTargetValue() { return targetValue; }
    public BigDecimal getCurrentValue() { return currentValue; }
    public boolean isAutoRollup() { return autoRollup; }
    public double getProgressPercent() { return progressPercent; }
}
