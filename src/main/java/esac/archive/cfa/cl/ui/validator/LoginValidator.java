/*
 * Validates a LoginModel's username and password against the LOGIN and PWD patterns and blank
 * checks. Each field is checked on its own, so one result can hold errors for both.
 */
package esac.archive.cfa.cl.ui.validator;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.util.ValidationUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.LoginModel;
import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;
import esac.archive.cfa.cl.ui.helper.Constants;

public final class LoginValidator implements ViewValidator {
	
	@SuppressWarnings("deprecation")
	public ValidationResult validate(Model login) {
		PropertyValidationSupport support = new PropertyValidationSupport(login,
	            "Login");
		
		// Cast throws ClassCastException if the model is not a LoginModel.
		LoginModel loginmodel = (LoginModel)login;
		
		//Validate Username
		if (ValidationUtils.isBlank(loginmodel.getUsername()) || !Utils.fitsPattern(Constants.LOGIN_PATTERN,loginmodel.getUsername())) {
			// Blank text and text that fails the pattern both get the same message, built from the
			// minimum and maximum length constants.
			support.addError("Username", Utils.createStringLengthErrorMsg(Constants.LOGIN_MIN_LENGTH, Constants.LOGIN_MAX_LENGTH));
		}
		
		//Validate Password
		if (ValidationUtils.isBlank(loginmodel.getPassword()) || !Utils.fitsPattern(Constants.PWD_PATTERN,loginmodel.getPassword())) {
			// The password check uses its own pattern and length limits, and its error is keyed
			// "Pwd".
			support.addError("Pwd", Utils.createStringLengthErrorMsg(Constants.PWD_MIN_LENGTH, Constants.PWD_MAX_LENGTH));
		}
        return support.getResult();
	}

}
