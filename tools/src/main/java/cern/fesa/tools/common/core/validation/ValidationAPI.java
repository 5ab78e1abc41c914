/*
 * Checks XML documents against an XML schema plus the extra constraints a SchemaParser holds,
 * either as a yes/no answer or as a list of ValidationError objects. The boolean checks run the
 * standard JAXP validator on the schema URI, while validateDocument and isValidElementPosition
 * require an Oracle XMLDocument and run the Oracle XSDValidator on the parser's Oracle schema.
 * Oracle messages become ValidationErrors through decodeXDKerrors, which ties each one to a
 * document node; isValidElementPosition then searches those errors for the nodes it was given. The
 * three public isDocumentValid variants differ only in whether errors, warnings or both are
 * checked.
 */
package cern.fesa.tools.common.core.validation;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTInternalException;
import cern.fesa.tools.common.UtilDOM;
import cern.fesa.tools.common.core.constr.SchemaConstraint;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLError;
import oracle.xml.parser.v2.XMLText;
import oracle.xml.schemavalidator.XSDValidator;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class ValidationAPI {

	private static final Logger log =
			Logger.getLogger(ValidationAPI.class);

	/**
	 * That workaround is to validate structures that cause
	 * NullPointerException in OracleXDK. It reports only elements
	 * and attributes that were not expected and required attributes
	 * that are missing
	 */
	private static void validateXDKworkaround(Document doc,
			SchemaParser schema, List errorList) {

		// The list works as a stack: the last entry is removed and its children are pushed, so
		// elements are visited depth first starting from the document's first child element.
		List nodes = new ArrayList();
		nodes.add(UtilDOM.getFirstChildElement(doc, null));

		while (!nodes.isEmpty()) {

			Element element = (Element) nodes.remove(nodes.size() - 1);
			// Children are queued before the element is checked, so the subtree of an element the
			// schema does not know is still visited and each of its elements is reported too.
			nodes.addAll(UtilDOM.getChildren(element));
			ElementLocation eLocation = UtilDOM.getNodeLocation(element);

			ElementWrapper eDef = schema.getElement(eLocation);
			if (eDef == null) {
				errorList.add(new ValidationError("Element not expected",
						ValidationError.SEVERITY_ERROR, element, null));
				continue;
			}
			NamedNodeMap attributes = element.getAttributes();
			int nlSize = attributes.getLength();
			for (int i = 0; i < nlSize; i++) {
				Attr attr = (Attr) attributes.item(i);
				String aName = attr.getName();
				// Prefixed attribute names, such as namespace declarations, are skipped and never
				// reported as unexpected.
				if (aName.indexOf(':') == -1) {
					AttributeLocation aLocation =
							new AttributeLocation(eLocation, aName);
					if (schema.getAttribute(aLocation) == null) {
						errorList.add(new ValidationError(
								"Attribute '" + aName + "' not expected",
								ValidationError.SEVERITY_ERROR, attr, null));
					}
				}
			}

			// Second pass goes the other way: every attribute the schema marks as required for
			// this location must be present on the element, else the error points at the element
			// itself.
			List attrs = schema.getAttributes(eLocation);
			Iterator i = attrs.iterator();
			while (i.hasNext()) {
				AttributeWrapper attrDef = (AttributeWrapper) i.next();
				if (attrDef.isRequired()) {
					String aName = attrDef.getName();
					if (UtilDOM.getNodeAttr(element, aName) == null) {
						errorList.add(new ValidationError(
								"Attribute '" + aName + "' is missing",
								ValidationError.SEVERITY_ERROR, element, null));
					}
				}
			}
		}
	}

	private static void decodeXDKerrors(XMLError xdkErrors, List errors) {

		//describing related elements
		if (xdkErrors == null) {
			return;
		}

		// Message i is paired with the i-th path stack in order; when there are fewer stacks than
		// messages, the remaining errors get no related node.
		Vector paths = xdkErrors.getListTrees();
		int errorsNum = xdkErrors.getNumMessages();
		Iterator iPath = paths.iterator();

		for (int i = 0; i < errorsNum; i++) {

			Node relatedNode = null;
			if (iPath.hasNext()) {

				Stack pathStack = (Stack) iPath.next();
				if (pathStack.size() >= 2) {

					// The last stack entry is never taken; of the rest, the first one that is not
					// a text node becomes the related node. For example a stack of text, element,
					// root yields the element, while a stack of one entry leaves the node null.
					for (int s = 0; s < pathStack.size() - 1; s++) {
						Node pathNode = (Node) pathStack.get(s);
						if (pathNode instanceof XMLText) {
							continue;
						}
						relatedNode = pathNode;
						break;
					}
				}
			}

			// generating an error
			ValidationError validationErr =
					new ValidationError(xdkErrors.getMessage(i),
					ValidationError.SEVERITY_ERROR, relatedNode,
											xdkErrors.getException(i));
			errors.add(validationErr);
		}
		return;
	}

	/**
	 * Returns false at the first failed check rather than collecting all failures. checkErrors
	 * turns on the schema validation and the error-level constraints, checkWarnings the
	 * warning-level constraints.
	 */
	private static boolean isDocumentValid(Document doc,
			SchemaParser schemaParser, boolean checkErrors, boolean checkWarnings) throws FTInternalException {

		if (!(doc instanceof XMLDocument)) {
			throw new FTInternalException(
					"Validation not supported for document type " +
					doc.getClass());
		}

		if (checkErrors) {
			
			// using the Java API for XML Processing
			try {
	            // The schema is loaded from the parser's URI on each call; a SAX or I/O failure,
	            // which includes any schema violation, means invalid, while other exceptions are
	            // wrapped and thrown.
	            SchemaFactory factory =
	              SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
	            URL url = new URL(schemaParser.getUri());
	            Schema schema = factory.newSchema(url);
	            Validator validator = schema.newValidator();
	            Source source = new DOMSource(doc);
	            validator.validate(source);
			} catch (SAXException e) {
				log.warn("SAXException: " + e.getMessage());
				return false;
			} catch (IOException e) {
				log.warn("IOException: " + e.getMessage());
				return false;
			} catch (Exception e) {
				throw new FTInternalException(
						"Could not validate against schema", e);
			}
		}

		Iterator i = schemaParser.getConstraints().iterator();
		while (i.hasNext()) {
			SchemaConstraint constr = (SchemaConstraint) i.next();
			// Standard schema constraints are never evaluated here, even when checkErrors is false
			// and no schema validation ran.
			if (constr.isStdSchemaConstraint()) {
				continue;
			}

			// severity 1 marks a warning
			if (constr.getErrorSeverity() == ValidationError.SEVERITY_WARNING) {
				if (checkWarnings && !constr.isDocumentValid(doc)) {
					log.debug("Document not valid (warning) - constraint type " + constr.getClass().getName());
					return false;
				}
			} else {
				if (checkErrors && !constr.isDocumentValid(doc)) {
					log.debug("Document not valid (error) - constraint type " + constr.getClass().getName());
					return false;
				}
			}
		}

		return true;
	}

	public static boolean isDocumentValid(Document doc, String schemaUri,
			Config config) throws FTInternalException {

		// Checks the schema, error constraints and warning constraints.
		return isDocumentValid(doc, SchemaParser.getInstance(schemaUri, config), true, true);
	}

	public static boolean isDocumentValidToErrors(Document doc, String schemaUri,
			Config config) throws FTInternalException {

		// Errors only: warning-severity constraints are ignored.
		return isDocumentValid(doc, SchemaParser.getInstance(schemaUri, config), true, false);
	}

	public static boolean isDocumentValidToWarnings(Document doc, String schemaUri,
			Config config) throws FTInternalException {

		// Warnings only: neither the JAXP schema check nor error-severity constraints run, so a
		// document that breaks the schema can still pass.
		return isDocumentValid(doc, SchemaParser.getInstance(schemaUri, config), false, true);
	}

	/**
	 * Collects every problem instead of stopping at the first. The list holds, in order, any error
	 * from a failed Oracle run, then the constraint errors, then the decoded Oracle messages.
	 */
	public static List validateDocument(Document doc, SchemaParser schema)
			throws FTInternalException {

		//only oracle implementation is allowed
		if (!(doc instanceof XMLDocument)) {
			throw new FTInternalException(
					"Validation not supported for document type " +
					doc.getClass());
		}

		List result = new ArrayList();
		XMLError errors = null;
		boolean validAgainstSchema = false;
		XSDValidator validator = null;
		
		try {
			//using oracle
			XMLDocument xmldoc = (XMLDocument) doc;
			validator = new XSDValidator();
			validator.setSchema(schema.getOracleSchema());
			validator.validate(xmldoc);
			errors = validator.getError();
			// Stays false whenever the validator reports a message or throws, so the standard
			// constraints below are run as well in those cases.
			validAgainstSchema = errors.getNumMessages() == 0;

		} catch (java.lang.NullPointerException e) {
			// The validator's error object is kept so its messages are still decoded at the end;
			// the structural scan then adds its own unexpected and missing reports.
			errors = validator.getError();
			log.warn("OracleXDK fails with NullPointerException " +
					"- probably some required attributes are missing");
			result.add(new ValidationError(
					"Invalid document structure" + errors.getMessage(),
					ValidationError.SEVERITY_ERROR, null, null));
			validateXDKworkaround(doc, schema, result);
		} catch (StackOverflowError e) {
			log.warn("OracleXDK fails with StackOverflowError " +
					"- probably RegExp problem " +
					"- expression too complex or value to check too long");
			result.add(new ValidationError(
					"Fatal error - some regular expressions " +
					"in schema are too complex or value to check in " +
					"document is too big",
					ValidationError.SEVERITY_ERROR, null, null));
		} catch (Exception e) {
			// Any other exception is reported as one error holding that exception rather than
			// thrown.
			result.add(new ValidationError(
					"Could not validate against the schema: " + e.getMessage(),
					ValidationError.SEVERITY_ERROR, null, e));
		}

		Iterator i = schema.getConstraints().iterator();
		while (i.hasNext()) {
			SchemaConstraint constr = (SchemaConstraint) i.next();
			// Standard constraints are passed over only when the Oracle run finished with no
			// messages; otherwise every constraint adds its own errors to result.
			if (validAgainstSchema && constr.isStdSchemaConstraint()) {
				continue;
			}
			constr.validateDocument(doc, result);
		}

		decodeXDKerrors(errors, result);
		return result;
	}

	public static List validateDocument(Document doc, String schemaUri,
			Config config) throws FTInternalException {

		return validateDocument(doc, SchemaParser.getInstance(schemaUri, config));
	}
	
	/**
	 * Checks whether all elements of <code>nodes</code> appear in
	 * the document <code>doc</code> in right positions
	 * according to <code>schemaUri</code> and <code>config</code>
	 * (see also {@link #isDocumentValid(Document, String, Config)}).
	 * 
	 * @param nodes Nodes which validity is checked
	 * @param doc Document to check the nodes in
	 * @param schemaUri schema to use in checking
	 * @param config configuration to use
	 * @return <code>true</code> when all nodes given
	 * are valid in the document with respect to schema
	 */
	public static boolean isValidElementPosition(Node[] nodes, Document doc,
			String schemaUri, Config config) throws FTInternalException {
		
		//only oracle implementation is allowed
		if (!(doc instanceof XMLDocument)) {
			throw new FTInternalException(
					"Validation not supported for document type "
							+ doc.getClass());
		}

		// Unlike validateDocument, every validator failure here is thrown as FTInternalException
		// instead of reported.
		XMLError errors = null;
		try {
			SchemaParser schema = SchemaParser.getInstance(schemaUri, config);
			// using oracle
			XMLDocument xmldoc = (XMLDocument) doc;
			XSDValidator validator = new XSDValidator();
			validator.setSchema(schema.getOracleSchema());
			validator.validate(xmldoc);
			errors = validator.getError();
		} catch (java.lang.NullPointerException e) {
			throw new FTInternalException("OracleXDK faild with " +
					"NullPointerException - probably some required " +
					"attributes are missing", e);
		} catch (StackOverflowError e) {
			throw new FTInternalException("OracleXDK faild with " +
					"StackOverflowError - probably RegExp problem " +
					"- expression too complex or value to check too long", e);
		} catch (Exception e) {
			throw new FTInternalException(
					"Error while validating using OracleXDK", e);
		}

		List fesaErrors = new ArrayList();
		decodeXDKerrors(errors, fesaErrors);

		// only elements
		for (int n = 0; n < nodes.length; n++) {
			Node node = nodes[n];
			String requiredMsg =
					"Element '" + node.getNodeName() + "' not expected";
			
			Iterator i = fesaErrors.iterator();
			while (i.hasNext()) {
				ValidationError error = (ValidationError) i.next();
				if (node.equals(error.getRelatedNode())) {
					String message = error.getMessage();
					if (message.startsWith(requiredMsg)) {
						return false;
					}
				}
			}
			
		}
		return true;
	}

}
