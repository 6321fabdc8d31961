package esac.archive.cfa.cl.ui.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import esac.archive.absi.interfaces.cl.uiskeleton.model.LoginModel;
import esac.archive.cfa.cl.ui.model.DateRangeAndDurationModel;

import java.util.Date;

import org.junit.Test;

/**
 * The login form and the date range checks.
 */
public class ValidatorsTest {

    private static LoginModel login(String username, String password) {
        LoginModel model = new LoginModel();
        model.setUsername(username);
        model.setPassword(password);
        return model;
    }

    private static DateRangeAndDurationModel range(Date begin, Date end) {
        DateRangeAndDurationModel model = new DateRangeAndDurationModel();
        model.setBeginDate(begin);
        model.setEndDate(end);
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

    @Test
    public void dateRangeRejectsOnlyAnEndBeforeTheBegin() {
        Date begin = new Date(1000000000000L);
        Date later = new Date(begin.getTime() + 60000L);
        DateRangeAndDurationValidator validator = new DateRangeAndDurationValidator();
        assertEquals(1, validator.validate(range(later, begin)).getErrors().size());
        assertFalse(validator.validate(range(begin, later)).hasErrors());
        assertFalse(validator.validate(range(begin, begin)).hasErrors());
        assertFalse(validator.validate(range(null, begin)).hasErrors());
    }
}
