package com.drarebex.wordtales.prisonbreak.util;

import java.util.Locale;

/**
 * Metric or imperial units, by the device's country, for distances given in metres.
 */
public enum UnitLocale {
    Metric, Imperial;

    public static UnitLocale getDefault() {
        String country = Locale.getDefault().getCountry();
        return country.equals("US") || country.equals("LR") || country.equals("MM") ? Imperial : Metric;
    }

    /**
     * Centimetres below one metre, e.g. "0.3 cm" (a spoon's day), otherwise metres, e.g. "32.0 m".
     */
    public static String getMetric(float metres) {
        if (metres < 1) {
            return String.format("%.1f cm", metres * 100);
        }
        return String.format("%.1f m", metres);
    }

    /**
     * Inches below one foot, e.g. "0.1 in", otherwise feet, e.g. "105.0 ft".
     */
    public static String getImperial(float metres) {
        float inches = metres / 0.0254f;
        if (inches < 12) {
            return String.format("%.1f in", inches);
        }
        return String.format("%.1f ft", inches / 12);
    }
}
