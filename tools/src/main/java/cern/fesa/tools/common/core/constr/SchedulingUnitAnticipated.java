/*
 * Checks that each scheduling unit flagged anticipated is triggered by an mtg event. The static
 * FACTORY creates one bound instance for each schema element that matches the anticipated flag's
 * location; attributes get none. During validation the bound instance first gathers, once per
 * document, the names of all logical events that contain an mtg element. It then inspects the
 * trigger element next to each anticipated node and adds at most one error per node.
 */
package cern.fesa.tools.common.core.constr;

import cern.fesa.tools.common.UtilDOM;
import cern.fesa.tools.common.core.validation.AttributeWrapper;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.ElementWrapper;
import cern.fesa.tools.common.core.validation.SchemaParser;
import cern.fesa.tools.common.core.validation.ValidationError;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class implements custom rule:
 * scheduling-unit definitions with "anticipated" flag must either have a device-group implicit event ref
 * or reference only mtg-events (checked by name) in their explicit event refs in <trigger>.
 * 
 */
public class SchedulingUnitAnticipated extends SchemaConstraintSkel {

	public static final SchemaConstraintFactory FACTORY = new SchedulingUnitAnticipated();

	private static final Pattern LOCATION_PATTERN = Pattern.compile(UtilDOM.xpathToRegex("/equipment-model/scheduling/scheduling-units/anticipated"));
	
    private static final String[] PATH_MTG_EVENTS =
		new String[] {"equipment-model", "events", "logical-event", "mtg"};
	/**
	 * The leading ".." steps up from the anticipated flag to its scheduling unit, so trigger is a
	 * sibling of the flag.
	 */
	private static final String[] PATH_REL_EVENT_REF =
        new String[] {"..", "trigger", "explicit-event-ref"};
	private static final String[] PATH_REL_IF =
        new String[] {"..", "trigger", "device-group-implicit-event-ref"};

	private static final String ATTR_REL_EVENT_REF =
		"logical-event-name-ref";
	private static final String ATTR_EVENT_NAME =
		"name";
	private static final String ERROR_MESSAGE =
		"Scheduling-unit with the 'anticipated' flag must be triggered by mtg-event";
    
    private final ElementWrapper anticipatedElem;
    
	protected SchedulingUnitAnticipated() {
		super();
		anticipatedElem = null;
	}
	
	protected SchedulingUnitAnticipated(ElementWrapper anticipatedElement) {
		super();
		anticipatedElem = anticipatedElement;
	}


	public void createAttributeConstraints(ElementLocation elemLocation, AttributeWrapper attribute, SchemaParser schema, List constraints) {
		// not used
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
		SchedulingUnitAnticipated constr = new SchedulingUnitAnticipated(element);
		constraints.add(constr);
	}

	public boolean isStdSchemaConstraint() {
		return false;
	}

	/**
	 * The node passes if any device-group implicit event ref exists. Otherwise explicit refs must
	 * be present and all of them must be mtg event names. Example with mtg names {A, B}: refs {A}
	 * pass, refs {A, C} fail because C is not in the set, and no refs at all fail. Refs are
	 * collected into a set, so a repeated name counts once.
	 */
	private void validateMainNode(Element node, Set mtgEventNames, List errors) {

        Set refs = new HashSet();
		UtilDOM.getAttributeValues(node, PATH_REL_EVENT_REF, ATTR_REL_EVENT_REF, refs);
        
        List interruptFields = UtilDOM.getNodes(node, PATH_REL_IF);
        
        if (interruptFields.isEmpty()
            && (refs.isEmpty() || !mtgEventNames.containsAll(refs))) {
			errors.add(new ValidationError(ERROR_MESSAGE, getErrorSeverity(), node));
		}
    }

    /**
     * Each name comes from the parent logical-event of an mtg element. Events with no name or an
     * empty name are left out.
     */
    private Set getNamesOfMtgEvents(Document doc) {
        List mtgEvents = UtilDOM.getNodes(doc, PATH_MTG_EVENTS);
        Set result = new HashSet();
        Iterator i = mtgEvents.iterator();
        while (i.hasNext()) {
            Element mtgElem = (Element) i.next();
            String eventName = UtilDOM.getNodeAttrValue(mtgElem.getParentNode(), ATTR_EVENT_NAME);
            if ((eventName != null) && (eventName.length() > 0)) {
            	result.add(eventName);
            }
        }
        return result;
    }


	/**
	 * The names are read once before the loop, so all nodes share one lookup.
	 */
	protected void validateDocument(Document doc, List errors, int maxErrors) {
        Set mtgEventNames = getNamesOfMtgEvents(doc);
		Iterator i = anticipatedElem.getNodes(doc).iterator();
		while ((errors.size() < maxErrors) && i.hasNext()) {
			Element n = (Element) i.next();
			validateMainNode(n, mtgEventNames, errors);
		}
	}

}
