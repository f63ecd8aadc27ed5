package belnera.com.belnera.helpers;

import java.text.DecimalFormat;

/**
 * Helper class for formatting price
 */

public final class PriceFormatter {

    /**
     * Formats a price value
     * @param amount Amount to format
     * @return amount String
     */
    public static String formatPrice(String amount){
        // Throws NumberFormatException on non-numeric text and NullPointerException on null.
        float price = Float.parseFloat(amount);
        DecimalFormat decim = new DecimalFormat();
        // Default-locale grouping applies, so in a US locale "1234.5" becomes "1,234.50".
        decim.setMinimumFractionDigits(2);
        decim.setMaximumFractionDigits(2);
        return decim.format(price);
    }
}
