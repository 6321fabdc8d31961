/*
 * Drives login and logout of the running program through its toolbar buttons and the dialogs they
 * open, using the shared driver helpers to click, answer dialogs and poll. One program instance is
 * started for the class, and the second test relies on the first leaving a user logged in, which
 * is why method order is fixed by name. Calls to answer that pass field values submit the login
 * form. Calls without them return the text of the dialog they dismiss, which the asserts compare.
 */
package esac.archive.cfa.cl.ui.controller;

import static esac.archive.cfa.cl.ui.controller.UICfaDriver.answer;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.click;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.find;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.onEdt;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import esac.archive.absi.interfaces.cl.uiskeleton.view.components.AuthenticatedComponent;
import esac.archive.cfa.cl.ui.helper.Constants;

import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Job 2: log in from the toolbar (with the mistakes the form checks) and log out again. Tests run
 * in name order: the first logs in, the second logs out.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginLogoutTest {

    /**
     * Error texts the login form reports, read from the program's bundle so expected messages
     * follow it rather than literal strings.
     */
    private static final ResourceBundle ERRORS = ResourceBundle.getBundle("esac.archive.cfa.cl.ui.resource.ErrorMap");
    /**
     * Program under test, shared by both tests; whatever one test leaves logged in carries into
     * the next.
     */
    private static UICfa main;

    @BeforeClass
    public static void start() throws Exception {
        main = UICfaDriver.start();
    }

    @Test
    public void a_loginRejectsBlankFieldsUnknownUserAndWrongPasswordThenLogsIn() throws Exception {
        click(main.getAssociatedFrame(), Constants.LOGIN_BUTTON_TOOLTIP);
        // Both fields empty: the following message must mention both the username and the password
        // field.
        answer(JOptionPane.OK_OPTION, "", "");
        String blank = answer(JOptionPane.OK_OPTION);
        assertTrue(blank, blank.contains("Username") && blank.contains("Pwd"));
        // Attempts go unknown user, then known user with wrong password, then the correct pair;
        // each failure message is dismissed before the form is filled again.
        answer(JOptionPane.OK_OPTION, "nobody", "secret");
        assertEquals(ERRORS.getString("unknown.user"), answer(JOptionPane.OK_OPTION));
        answer(JOptionPane.OK_OPTION, "alice", "wrong");
        assertEquals(ERRORS.getString("invalid.pwd"), answer(JOptionPane.OK_OPTION));
        answer(JOptionPane.OK_OPTION, "alice", "wonderland");
        assertEquals(Constants.LOGIN_OK_MSG, answer(JOptionPane.OK_OPTION));

        // A successful login sets the current user and swaps the toolbar: login disabled, logout
        // enabled.
        assertEquals("alice@example.org", main.getCurrentUser().getEmail());
        assertFalse(button(Constants.LOGIN_BUTTON_TOOLTIP).isEnabled());
        assertTrue(button(Constants.LOGOUT_BUTTON_TOOLTIP).isEnabled());
    }

    @Test
    public void b_logoutAsksThenClearsTheUserAndALaterLoginResumesTheWaitingAction() throws Exception {
        click(main.getAssociatedFrame(), Constants.LOGOUT_BUTTON_TOOLTIP);
        // Answering NO to the logout question must leave the same user logged in.
        assertEquals(Constants.LOG_OUT_MSG, answer(JOptionPane.NO_OPTION));
        assertEquals("alice", main.getCurrentUser().getUserName());

        click(main.getAssociatedFrame(), Constants.LOGOUT_BUTTON_TOOLTIP);
        answer(JOptionPane.YES_OPTION);
        // Logout completes asynchronously, so poll for a null current user instead of checking at
        // once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.getCurrentUser() == null;
            }
        });
        assertTrue(button(Constants.LOGIN_BUTTON_TOOLTIP).isEnabled());

        // A protected action asks for a login and goes on once the user is in; a second call
        // meanwhile opens no second form.
        final AtomicReference<String> resumedFor = new AtomicReference<String>();
        // The callback records which user is logged in when the waiting action resumes.
        main.performLogin(new AuthenticatedComponent() {
            public void postAuthentication() {
                resumedFor.set(main.getCurrentUser().getUserName());
            }
        });
        // A second request with no callback while the form is already pending; only one form is
        // answered below.
        main.performLogin(null);
        answer(JOptionPane.OK_OPTION, "bob", "builder");
        // Dismisses the success message of the second user's login.
        answer(JOptionPane.OK_OPTION);
        // The callback runs only after the login completes, so poll until it has stored the second
        // user's name.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "bob".equals(resumedFor.get());
            }
        });
    }

    /**
     * Looks the button up by tooltip on the event dispatch thread and returns it, so callers read
     * its current enabled state.
     */
    private static AbstractButton button(final String tip) throws Exception {
        return onEdt(new Callable<AbstractButton>() {
            public AbstractButton call() {
                return find(main.getAssociatedFrame(), AbstractButton.class, tip);
            }
        });
    }
}
