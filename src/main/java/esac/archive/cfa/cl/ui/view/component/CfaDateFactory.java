package esac.archive.cfa.cl.ui.view.component;

import esac.archive.absi.modules.cl.widgets.helper.WidgetsUtils;

import java.util.Date;
import java.util.Locale;
import java.util.Observer;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Builds CfaDateField instances from a calendar resource bundle. Each getInstance call creates a
 * new factory and reloads the bundle.
 */
public final class CfaDateFactory {

	private static final Logger logger = WidgetsUtils.getLogger(CfaDateFactory.class);
	
	
	/* ------------------------ */
	/* -- Class private vars -- */
	/* ------------------------ */
	private static ResourceBundle properties;
	/* ---------------------- */
	
	private CfaDateFactory() {
		this(null);
	}
	
	
	/**
	 * Create CfaDateFactory.
	 * @param propertiesFile
	 */
	private CfaDateFactory(String propertiesFile) {
		init(propertiesFile);
	}


	/**
	 * Creates new CfaDateFactory with default configuration based on
	 * properties file: "esac.archive.absi.modules.cl.widgets.resource.calendar"
	 * @return
	 */
	public static CfaDateFactory getInstance() {
		// Null makes init fall back to the default calendar bundle.
		return new CfaDateFactory();
	}
	
	/**
	 * Creates new CfaDateFactory with defined properties file
	 * @param propertiesFile
	 * @return
	 */
	public static CfaDateFactory getInstance(String propertiesFile) {
		return new CfaDateFactory(propertiesFile);
	}
	
	/**
	 * Return CfaDateField instance with the default configuration
	 * (no properties file is used).
	 * @return Cfa DateField 
	 */	
	public CfaDateField createDateField() {
		// No bundle is passed here, so the field uses its built-in defaults, unlike the other
		// overloads.
		return new CfaDateField();
	}
	
	/**
	 * Return CfaDateField instance, configurated using (if they are exist in 
	 * properties file) properties firstDayOfWeek, showWeekNumber, 
	 * showingLeadingDays, showingTrailingDays
	 * @param observer
	 * @return Cfa DateField 
	 */
	public CfaDateField createDateField(Observer observer) {
		return new CfaDateField(observer,properties,null);
	}
	
	/**
	 * Return CfaDateField instance, configurated using (if they are exist in 
	 * properties file) properties firstDayOfWeek, showWeekNumber, 
	 * showingLeadingDays, showingTrailingDays
	 * @param observer
	 * @param initialDate
	 * @return Cfa DateField 
	 */
	public CfaDateField createDateField(Observer observer, Date initialDate) {		
		return new CfaDateField(observer,properties, initialDate);
	}

	
	/**
	 * The name is used as a ResourceBundle base name with ".properties" removed. An empty name or
	 * a failed load falls back to the default calendar bundle. The bundle is static, so the latest
	 * getInstance decides what every factory passes to new fields.
	 */
	private void init(String propertiesFile) {		
		if (!WidgetsUtils.isEmpty(propertiesFile)) {
			try {
				propertiesFile = propertiesFile.replaceAll(".properties", "").trim();
				if((properties = ResourceBundle.getBundle(propertiesFile, Locale.getDefault())) != null) {
					logger.debug("[CfaDateFactory.init] " + propertiesFile + " properties file loaded OK ");
					// Return here skips the fallback load.
					return;
				}
			} catch (Exception e) {
				logger.error("[CfaDateFactory.init] Exception loading properties file " + propertiesFile, e);
			}
		}
		
		try {
			properties = ResourceBundle.getBundle("esac.archive.absi.modules.cl.widgets.resource.calendar",Locale.getDefault());
		} catch (Exception e) {
			logger.error("[CfaDateFactory.init] Exception loading properties file", e);
		}
		logger.debug("[CfaDateFactory.init] esac.archive.absi.modules.cl.widgets.resource.calendar properties file loaded OK ");		
	}
	
	/**
	 * @return the dateFormat
	 */
	public String getDateFormat() {
		// Same key and default as CfaDateField.getDateFormat, so the factory and the fields report
		// the same pattern.
		return WidgetsUtils.getStringProperty(properties, "dateFormat", "yyyy/MM/dd HH:mm:ss");
	}
	
}
