package cern.fesa.tools.common.core.constr;

import cern.fesa.tools.common.UtilDOM;
import cern.fesa.tools.common.core.validation.AttributeWrapper;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.ElementWrapper;
import cern.fesa.tools.common.core.validation.SchemaParser;
import cern.fesa.tools.common.core.validation.ValidationError;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Checks that every property in the interface defines a multiplexing-criterion.
 */
public class PropMultiplexingConstr extends SchemaConstraintSkel {

	public static final SchemaConstraintFactory FACTORY = new PropMultiplexingConstr();
	
	private static final Pattern LOCATION_PATTERN = Pattern.compile(UtilDOM.xpathToRegex("/equipment-model/interface/*"));
	private static final String[] PATH_MULTIPLEXING =
		new String[] {"multiplexing-criterion"};

	private static final String ERROR_MESSAGE = "Multiplexing-criterion definition is missing for this property";	

	/**
	 * Null in the FACTORY instance; set in bound instances.
	 */
	private final ElementWrapper propElement;
	
	protected PropMultiplexingConstr() {
	    super();
	    propElement = null;
	}
	
	protected PropMultiplexingConstr(ElementWrapper propertyElement) {
	    propElement = propertyElement;
	}
	
	private boolean isApplicableForElement(ElementLocation elemLocation) {
		if (LOCATION_PATTERN.matcher(elemLocation.getQualifiedName()).matches()) {
			return true;
		}
		return false;
	}

    public void createElementConstraints(ElementWrapper element, SchemaParser schema, List constraints) {
		if (!isApplicableForElement(element.getLocation())) {
			return;
		}
		PropMultiplexingConstr constr = new PropMultiplexingConstr(element);
		constraints.add(constr);
	}
    
	public void createAttributeConstraints(ElementLocation elemLocation, AttributeWrapper attribute, SchemaParser schema, List constraints) {
		// not implemented. 
	}
	
	public boolean isStdSchemaConstraint() {
		return false;
	}
	

	private void validateMainNode(Element propNode, List errors) {
		// The path is relative to the property node, so only a multiplexing-criterion one level
		// down counts.
		List multiplexing = UtilDOM.getNodes(propNode, PATH_MULTIPLEXING);
		if (multiplexing.isEmpty()) {
			errors.add(new ValidationError(ERROR_MESSAGE, getErrorSeverity(), propNode));
		}        
    }   


	/**
	 * Each node adds at most one error, so the loop stops as soon as the list holds maxErrors
	 * entries. A list that already has that many entries gets nothing more.
	 */
	protected void validateDocument(Document doc, List errors, int maxErrors) {
		Iterator i = propElement.getNodes(doc).iterator();
		while ((errors.size() < maxErrors) && i.hasNext()) {
			Element n = (Element) i.next();
			validateMainNode(n, errors);
		}
	}


}
