/*
 * Checks LoginValidator against models built by one helper: a one-character name with a
 * twenty-character password passes, while a two-space name, a 21-character password, or a null
 * name with an empty password each give one error per failing field.
 */
package esac.archive.cfa.cl.ui.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import esac.archive.absi.interfaces.cl.uiskeleton.model.LoginModel;

import org.junit.Test;

/**
 * The login form checks.
 */
public class ValidatorsTest {

    /**
     * Fills a fresh LoginModel through its setters, so each case differs only in the two values.
     */
    private static LoginModel login(String username, String password) {
        LoginModel model = new LoginModel();
        model.setUsername(username);
        model.setPassword(password);
        return model;
    }

    @Test
    public void loginAcceptsNamesAndPasswordsOf1To20Characters() {
        assertFalse(new LoginValidator().validate(login("a", "12345678901234567890")).hasErrors());
    }

    @Test
    public void loginRejectsBlankOrTooLongValuesOneErrorPerField() {
        assertEquals(1, new LoginValidator().validate(login("  ", "secret")).getErrors().size());
        assertEquals(1, new LoginValidator().validate(login("alice", "123456789012345678901")).getErrors().size());
        assertEquals(2, new LoginValidator().validate(login(null, "")).getErrors().size());
    }
}
