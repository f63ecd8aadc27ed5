package belnera.com.belnera.helpers;

/**
 * Result callback helper
 */

public interface ResultCallback {
    /**
     * This method is called when the operation was successful
     * @param message Success message / result
     */
    void onSuccess(String message);

    /**
     * This method is called when the operation failed
     * @param errorMessage Error message
     */
    void onError(String errorMessage);
}
