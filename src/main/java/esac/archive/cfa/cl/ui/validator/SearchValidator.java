/*
 * Returns the result of a PropertyValidationSupport keyed by SearchModel.ERROR_PREFIX. No message
 * is ever added, so that result carries no errors.
 */
package esac.archive.cfa.cl.ui.validator;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;

import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;
import esac.archive.cfa.cl.ui.model.search.SearchModel;

/**
 * Class SearchValidator
 */
public final class SearchValidator implements ViewValidator {

	public ValidationResult validate(Model searchModel) {
		PropertyValidationSupport support = new PropertyValidationSupport(searchModel,
	            SearchModel.ERROR_PREFIX);
		
		// The cast throws ClassCastException when the model is not a SearchModel.
		SearchModel model = (SearchModel)searchModel;
		
        return support.getResult();
	}	

}
