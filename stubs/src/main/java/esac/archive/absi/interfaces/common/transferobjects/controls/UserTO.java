/*
 * Stand-in for the UserTO of the archive framework's transfer objects: the user sent with
 * every request to the archive service (credentials plus where the request comes from).
 */
package esac.archive.absi.interfaces.common.transferobjects.controls;

import java.io.Serializable;

/**
 * Holds a user's login name and password with an encrypted flag, plus name, email, origin, site
 * and environment; the one-argument setPassword clears that flag, and createClone copies every
 * field into a new object.
 */
public class UserTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userName;
    private String password;
    /** Whether the password is already encrypted. */
    private boolean encrypted;
    private String name;
    private String email;
    private String origin;
    private String internetSite;
    private String environment;

    public UserTO() {
    }

    public UserTO(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        setPassword(password, false);
    }

    public void setPassword(String password, boolean encrypted) {
        this.password = password;
        this.encrypted = encrypted;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setInternetSite(String internetSite) {
        this.internetSite = internetSite;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    /** @return an independent copy of this user. */
    public UserTO createClone() {
        UserTO clone = new UserTO(userName, password);
        clone.encrypted = encrypted;
        clone.name = name;
        clone.email = email;
        clone.origin = origin;
        clone.internetSite = internetSite;
        clone.environment = environment;
        return clone;
    }

    @Override
    public String toString() {
        return "UserTO[" + userName + "]";
    }
}
