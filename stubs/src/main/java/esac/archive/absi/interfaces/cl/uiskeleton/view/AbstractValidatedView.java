/*
 * Stand-in for the AbstractValidatedView of the archive framework's UI skeleton: a view bound to a
 * model through a JGoodies PresentationModel and re-validated on every model change.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;
import com.jgoodies.validation.util.DefaultValidationResultModel;

import org.apache.log4j.Logger;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.UIMainObject;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;

/**
 * The PresentationModel over the model is built on first use (initViewComponent may already call
 * {@link #getAttributeValue(String)}) and handed to the model as its pmView. Each property change
 * of the model re-runs the validator (if any); a result that differs from the last one is passed to
 * {@link #updateValidationDisplay(ValidationResult)}.
 */
public abstract class AbstractValidatedView extends AbstractView {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(AbstractValidatedView.class);

    /* No initialisers: these may be set while the super constructor runs initViewComponent. */
    private PresentationModel presentationModel;

    private ViewValidator validator;

    private ValidationResultModel resultModel;

    public AbstractValidatedView(UIMainObject mainObject, String name, AbstractModel model,
            ViewValidator validator) {
        super(mainObject, name, model);
        this.validator = validator;
        resultModel = new DefaultValidationResultModel();
        resultModel.addPropertyChangeListener(ValidationResultModel.PROPERTYNAME_RESULT,
                new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt) {
                        updateValidationDisplay(resultModel.getResult());
                    }
                });
        getPresentationModel();
        if (model != null) {
            model.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    runValidation();
                }
            });
        }
        initComponentAnnotations();
    }

    public AbstractValidatedView(UIMainObject mainObject, String name, AbstractModel model) {
        this(mainObject, name, model, null);
    }

    public AbstractModel getModel() {
        return getViewModel();
    }

    /** @return the PresentationModel over the model (null without a model) */
    public PresentationModel getPresentationModel() {
        if (presentationModel == null && getViewModel() != null) {
            presentationModel = new PresentationModel(getViewModel());
            if (getViewModel() instanceof AbstractSearchModel) {
                ((AbstractSearchModel) getViewModel()).setPmView(presentationModel);
            }
        }
        return presentationModel;
    }

    /** @return the value model of the model's bean property */
    public ValueModel getAttributeValue(String property) {
        return getPresentationModel().getModel(property);
    }

    /**
     * Runs the validator over the model and shows the result; nothing without a validator.
     */
    public void runValidation() {
        if (validator == null || getViewModel() == null) {
            return;
        }
        ValidationResult result = validator.validate(getViewModel());
        if (logger.isDebugEnabled()) {
            logger.debug("[AbstractValidatedView] " + getTitle() + " validation: " + result);
        }
        resultModel.setResult(result);
    }

    /** Shows a validation result; nothing by default. */
    public void updateValidationDisplay(ValidationResult result) {
    }

    /** Sets up validation hints on the components; nothing by default. */
    public void initComponentAnnotations() {
    }

    /** Puts the view and its model back to their defaults. */
    public abstract void reset();
}
