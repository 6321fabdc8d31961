/*
 * Stand-in for the LoginModel of the archive framework: the user name and password typed in the
 * login form (bound properties "username" and "password").
 */
package esac.archive.absi.interfaces.cl.uiskeleton.model;

/**
 * Model of the login form.
 */
public class LoginModel extends AbstractModel {

    private static final long serialVersionUID = 1L;

    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";

    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        String old = this.username;
        this.username = username;
        firePropertyChange(USERNAME, old, username);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        String old = this.password;
        this.password = password;
        firePropertyChange(PASSWORD, old, password);
    }

    public void reset() {
        setUsername(null);
        setPassword(null);
    }
}
