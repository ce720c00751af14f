package lecho.lib.hellocharts.formatter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Stand-in for the hellocharts library (not served by a registry): writes a value with the given number of decimal digits. */
public class SimpleColumnChartValueFormatter {
    private final int decimalDigits;

    public SimpleColumnChartValueFormatter(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    public String format(float value) {
        return new BigDecimal(Float.toString(value)).setScale(decimalDigits, RoundingMode.HALF_UP).toPlainString();
    }
}
