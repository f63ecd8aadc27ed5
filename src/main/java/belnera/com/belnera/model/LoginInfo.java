package belnera.com.belnera.model;

/**
 * Plain field holder. Values are kept exactly as assigned, password included.
 */
public final class LoginInfo {
    public String username;
    public String password;
}
