package com.welravel.util;

public class RevenueRecognitionUtil {

    static public final String ON_INVOICE = "On Invoice";
    /**
     * Values are matched as exact strings, so this stored spelling must be kept as is.
     */
    static public final String AFTER_WARRANTY = "After Waranty";
    static public final String ON_ACTIVATION = "On Activation";
    static public final String SPECIFIED_DURATION = "Specified Duration";

    /**
     * Returns the number of days (as an int) until revenue recognition can occur.
     */
    public static int getDaysUntilRecognition(String period, String type) {
        // Convert to days
        return DayCounter.getDaysFromCycle(period, type);
    }

}
