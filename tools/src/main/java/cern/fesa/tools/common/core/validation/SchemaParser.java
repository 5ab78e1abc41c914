package cern.fesa.tools.common.core.validation;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTInternalException;
import cern.fesa.tools.common.core.constr.SchemaConstraintFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.xml.parser.schema.XMLSchema;
import oracle.xml.parser.schema.XSDBuilder;

import org.apache.log4j.Logger;
import org.apache.xerces.impl.xs.XSImplementationImpl;
import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSIDCDefinition;
import org.apache.xerces.xs.XSModel;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSParticle;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.apache.xerces.xs.XSTerm;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * The definitions of an XML Schema by location: its elements and attributes, the key and depending
 * selectors of its keys and key references, its constraints, and its Oracle form for validation.
 */
public class SchemaParser {
	private static final Logger log = Logger.getLogger(SchemaParser.class);

	/**
	 * One parser per schema URI, kept for the life of the class.
	 */
	private static final Map INSTANCES = new HashMap();

	private final String uri;

	private final Config config;

	/**
	 * Linked so traversal order is kept; getChildElements and getConstraints return results in
	 * that order.
	 */
	private final Map elements = new LinkedHashMap();

	private final Map attributes = new HashMap();

	private final Map attributeByLocation = new HashMap();

	private final Map attributeTypes = new HashMap();

	private List constraints;

	private XMLSchema oracleSchema;

	/**
	 * @param schemaUri the URI of the schema
	 * @param config the configuration
	 * @return the parser of that schema; one per URI
	 * @throws FTInternalException when the schema cannot be read
	 */
	public static synchronized SchemaParser getInstance(String schemaUri, Config config) throws FTInternalException {
		// The config is used only when the parser is first built; later calls for the same URI get
		// the cached parser whatever config they pass. Synchronized so one URI is never parsed
		// twice at once.
		SchemaParser parser = (SchemaParser) INSTANCES.get(schemaUri);
		if (parser == null) {
			parser = new SchemaParser(schemaUri, config);
			INSTANCES.put(schemaUri, parser);
		}
		return parser;
	}

	private SchemaParser(String uri, Config config) throws FTInternalException {
		this.uri = uri;
		this.config = config;
		// loadURI returns null when the schema cannot be loaded, which is checked next.
		XSModel model = new XSImplementationImpl().createXSLoader(null).loadURI(uri);
		if (model == null) {
			throw new FTInternalException("Could not read the schema " + uri);
		}
		XSNamedMap roots = model.getComponents(XSConstants.ELEMENT_DECLARATION);
		for (int i = 0; i < roots.getLength(); i++) {
			XSElementDeclaration root = (XSElementDeclaration) roots.item(i);
			// A null schemaRoot takes every global element as a root; otherwise only the element
			// with that name is taken.
			if (config.schemaRoot == null || config.schemaRoot.equals(root.getName())) {
				addElement(root, "/", true, new ArrayList());
			}
		}
		// Must run last, since it matches selectors against all the elements and attributes
		// collected above.
		setSelectors();
	}

	private void addElement(XSElementDeclaration decl, String rootPath, boolean required, List ancestors) {
		ElementLocation location = new ElementLocation(rootPath, decl.getName());
		// The first declaration reached at a location wins. A declaration already among the
		// ancestors is skipped, which ends recursion through self-nesting types.
		if (elements.containsKey(location) || ancestors.contains(decl)) {
			return;
		}
		elements.put(location, new ElementWrapper(decl, location, required, config));
		List attrs = new ArrayList();
		attributes.put(location, attrs);
		if (decl.getTypeDefinition() instanceof XSComplexTypeDefinition) {
			XSComplexTypeDefinition type = (XSComplexTypeDefinition) decl.getTypeDefinition();
			XSObjectList uses = type.getAttributeUses();
			for (int i = 0; i < uses.getLength(); i++) {
				XSAttributeUse use = (XSAttributeUse) uses.item(i);
				AttributeWrapper attr = new AttributeWrapper(use, rootPath, decl.getName());
				attrs.add(attr);
				attributeByLocation.put(attr.getAttributeLocation(), attr);
				attributeTypes.put(attr.getAttributeLocation(), use.getAttrDeclaration().getTypeDefinition());
			}
			if (type.getParticle() != null) {
				// Ancestors are copied for each branch, so siblings do not see each other's path.
				List path = new ArrayList(ancestors);
				path.add(decl);
				addParticle(type.getParticle(), location.getQualifiedName(), true, path);
			}
		}
	}

	private void addParticle(XSParticle particle, String rootPath, boolean required, List ancestors) {
		XSTerm term = particle.getTerm();
		// A particle is required only when its parent is and its minOccurs is above 0. Example: a
		// minOccurs 0 child of a required element is not required.
		boolean needed = required && particle.getMinOccurs() > 0;
		if (term instanceof XSElementDeclaration) {
			addElement((XSElementDeclaration) term, rootPath, needed, ancestors);
		} else if (term instanceof XSModelGroup) {
			XSModelGroup group = (XSModelGroup) term;
			XSObjectList particles = group.getParticles();
			for (int i = 0; i < particles.getLength(); i++) {
				// Children of a choice are never required, since any one branch may be taken.
				// Groups add no path level, so their elements keep rootPath.
				addParticle((XSParticle) particles.item(i), rootPath,
						needed && group.getCompositor() != XSModelGroup.COMPOSITOR_CHOICE, ancestors);
			}
		}
	}

	/**
	 * Gives the attributes (and elements) an xs:keyref selects the selector of the key it refers to,
	 * and those the key selects the selector of the keyref.
	 */
	private void setSelectors() {
		Map selectors = new HashMap();
		List keyrefs = new ArrayList();
		// First pass: build a selector for every identity constraint, so a keyref can find its key
		// even when the key sits on a later element.
		for (Iterator i = elements.values().iterator(); i.hasNext();) {
			ElementWrapper element = (ElementWrapper) i.next();
			XSNamedMap idcs = element.getElementDeclaration().getIdentityConstraints();
			for (int j = 0; j < idcs.getLength(); j++) {
				XSIDCDefinition idc = (XSIDCDefinition) idcs.item(j);
				String selector = idc.getSelectorStr();
				// A leading "./" is dropped so the path joins the element's: "./actions" on
				// "/equipment-model" gives "/equipment-model/actions".
				selector = selector.startsWith("./") ? selector.substring(2) : selector;
				// Only the first field is used.
				String field = idc.getFieldStrs().item(0);
				field = field.startsWith("./") ? field.substring(2) : field;
				selectors.put(idc, new ElementSelector(element.getLocation().getQualifiedName() + "/" + selector, field));
				if (idc.getCategory() == XSIDCDefinition.IC_KEYREF) {
					keyrefs.add(idc);
				}
			}
		}
		List wrappers = new ArrayList(elements.values());
		wrappers.addAll(attributeByLocation.values());
		for (Iterator i = keyrefs.iterator(); i.hasNext();) {
			XSIDCDefinition keyref = (XSIDCDefinition) i.next();
			ElementSelector refSelector = (ElementSelector) selectors.get(keyref);
			ElementSelector keySelector = (ElementSelector) selectors.get(keyref.getRefKey());
			// Keys outside the tree read from the roots have no selector; their keyrefs are logged
			// and skipped.
			if (keySelector == null) {
				log.warn("The key " + keyref.getRefKey().getName() + " of " + keyref.getName() + " is not in the schema tree");
				continue;
			}
			for (Iterator w = wrappers.iterator(); w.hasNext();) {
				SchemaElementWrapper wrapper = (SchemaElementWrapper) w.next();
				// A wrapper inside the keyref's range gets the key selector, which gives the
				// values it may take. A wrapper inside the key's range gets the keyref selector,
				// which gives where it is referenced.
				if (refSelector.matches(wrapper.getLocation())) {
					wrapper.setKeySelector(keySelector);
				}
				if (keySelector.matches(wrapper.getLocation())) {
					wrapper.setDependingSelector(refSelector);
				}
			}
		}
	}

	/**
	 * @return the schema URI
	 */
	public String getUri() {
		return uri;
	}

	/**
	 * @return the configuration the schema was read with
	 */
	public Config getConfig() {
		return config;
	}

	/**
	 * @param location an element location
	 * @return the element defined there, null when none is
	 */
	public ElementWrapper getElement(ElementLocation location) {
		return (ElementWrapper) elements.get(location);
	}

	/**
	 * @param location an element location
	 * @return the elements the schema allows as its children, in schema order
	 */
	public List getChildElements(ElementLocation location) {
		List result = new ArrayList();
		for (Iterator i = elements.values().iterator(); i.hasNext();) {
			ElementWrapper element = (ElementWrapper) i.next();
			if (element.getLocation().getRootPath().equals(location.getQualifiedName())) {
				result.add(element);
			}
		}
		return result;
	}

	/**
	 * @param location an attribute location
	 * @return the attribute defined there, null when none is
	 */
	public AttributeWrapper getAttribute(AttributeLocation location) {
		return (AttributeWrapper) attributeByLocation.get(location);
	}

	/**
	 * @param location an attribute location
	 * @return the simple type of the attribute defined there, null when none is
	 */
	public XSSimpleTypeDefinition getAttributeType(AttributeLocation location) {
		return (XSSimpleTypeDefinition) attributeTypes.get(location);
	}

	/**
	 * @param location an element location
	 * @return the attributes of the element defined there, in schema order
	 */
	public List getAttributes(ElementLocation location) {
		// Rebuilds a plain ElementLocation because ElementLocation.equals compares exact classes,
		// so an AttributeLocation argument would otherwise find nothing. Unknown locations give an
		// empty immutable list.
		List attrs = (List) attributes.get(new ElementLocation(location.getRootPath(), location.getElementName()));
		return attrs == null ? Collections.EMPTY_LIST : attrs;
	}

	/**
	 * @return the constraints that every SchemaConstraintFactory of package constr makes of the schema's
	 *         elements and attributes
	 * @throws FTInternalException when the factories cannot be found
	 */
	public synchronized List getConstraints() throws FTInternalException {
		// Built once, on the first call, and cached. Order is per element, then per factory: the
		// element constraints, then its attributes' constraints.
		if (constraints == null) {
			List factories = getConstraintFactories();
			List result = new ArrayList();
			for (Iterator i = elements.values().iterator(); i.hasNext();) {
				ElementWrapper element = (ElementWrapper) i.next();
				for (Iterator f = factories.iterator(); f.hasNext();) {
					SchemaConstraintFactory factory = (SchemaConstraintFactory) f.next();
					factory.createElementConstraints(element, this, result);
					for (Iterator a = getAttributes(element.getLocation()).iterator(); a.hasNext();) {
						factory.createAttributeConstraints(element.getLocation(), (AttributeWrapper) a.next(), this, result);
					}
				}
			}
			constraints = result;
		}
		return constraints;
	}

	private static List getConstraintFactories() throws FTInternalException {
		List factories = new ArrayList();
		PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
		String pkg = SchemaConstraintFactory.class.getPackage().getName();
		try {
			// "classpath*:" lists this package's class files from every classpath root, jars
			// included.
			Resource[] classes = resolver.getResources("classpath*:" + pkg.replace('.', '/') + "/*.class");
			List names = new ArrayList();
			for (int i = 0; i < classes.length; i++) {
				names.add(classes[i].getFilename().replace(".class", ""));
			}
			// Sorted so the factories come in the same order on every run.
			Collections.sort(names);
			for (Iterator i = names.iterator(); i.hasNext();) {
				// Loading the class runs its static initializers, which create the factory
				// instances.
				Field[] fields = Class.forName(pkg + "." + i.next()).getDeclaredFields();
				for (int f = 0; f < fields.length; f++) {
					// Only public static fields typed as a SchemaConstraintFactory count, and
					// get(null) reads the static value.
					if (Modifier.isStatic(fields[f].getModifiers()) && Modifier.isPublic(fields[f].getModifiers())
							&& SchemaConstraintFactory.class.isAssignableFrom(fields[f].getType())) {
						factories.add(fields[f].get(null));
					}
				}
			}
		} catch (Exception e) {
			// Any failure, from resource lookup to field access, ends the whole search.
			throw new FTInternalException("Could not find the constraint factories", e);
		}
		return factories;
	}

	/**
	 * @return the schema as Oracle's validator reads it
	 * @throws FTInternalException when the schema cannot be built
	 */
	public synchronized XMLSchema getOracleSchema() throws FTInternalException {
		// Built lazily and only once; the URI must form a valid URL.
		if (oracleSchema == null) {
			try {
				oracleSchema = new XSDBuilder().build(new URL(uri));
			} catch (Exception e) {
				throw new FTInternalException("Could not build the schema " + uri, e);
			}
		}
		return oracleSchema;
	}
}
