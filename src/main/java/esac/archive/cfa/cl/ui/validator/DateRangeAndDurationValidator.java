/*
 * Checks a DateRangeAndDurationModel and reports an "End Date" error when both dates are set and
 * the end comes before the begin date.
 */
package esac.archive.cfa.cl.ui.validator;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;

import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;
import esac.archive.cfa.cl.ui.model.DateRangeAndDurationModel;

public final class DateRangeAndDurationValidator implements ViewValidator {

	public ValidationResult validate(Model dateRangeAndDuration) {
		PropertyValidationSupport support = new PropertyValidationSupport(dateRangeAndDuration,
	            "Date Range And Duration");
		
		// Cast fails with ClassCastException for any other Model type.
		DateRangeAndDurationModel model = (DateRangeAndDurationModel)dateRangeAndDuration;
		//Both should be valid
		if(model.getBeginDate() != null && model.getEndDate() != null) {
			// The check runs only when both dates are present. Equal dates give compareTo 0 and
			// pass, and only a strictly earlier end date is rejected.
			if(model.getEndDate().compareTo(model.getBeginDate()) < 0) {
				//End should be after the begin date
				support.addError("End Date", "must be after the begin date");
			}
		}
		
		return support.getResult(); 
	}

}
