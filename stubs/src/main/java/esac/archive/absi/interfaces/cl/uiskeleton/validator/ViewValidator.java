/*
 * Stand-in for the ViewValidator of the archive framework: validates the model of a validated
 * view.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.validator;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;

/**
 * Checks a model and reports the problems found.
 */
public interface ViewValidator {

    ValidationResult validate(Model model);
}
