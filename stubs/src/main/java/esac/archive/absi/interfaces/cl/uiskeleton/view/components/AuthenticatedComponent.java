/*
 * Stand-in for the AuthenticatedComponent interface of the archive framework's UI skeleton: a
 * component whose action waits for a login.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.view.components;

/**
 * A component that asked for a login and goes on with its action once the user is logged in.
 */
public interface AuthenticatedComponent {

    /** Called after a successful login. */
    void postAuthentication();
}
