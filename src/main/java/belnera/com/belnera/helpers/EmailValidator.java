package belnera.com.belnera.helpers;

import android.util.Patterns;

public final class EmailValidator {

    /**
     * True for an address of the form a@a.com.
     */
    public static boolean isValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
