/*
 * Static helpers that bring a DOM element in line with its schema definition and keep a Swing
 * JTree, whose model must be a DomToTreeModelAdapter, in step with edits to the DOM. Each fix
 * method looks up the element definition by its ElementLocation, returns an empty or zero result
 * when the schema has none, and otherwise changes the element in place and reports what it
 * changed. Each tree method changes the DOM, builds NodeWrapper paths through the model, fires the
 * matching TreeModelEvent and then sets the tree selection. Some paths and indices must be taken
 * before the DOM change and some after it, as noted per method.
 */
package cern.fesa.tools.common.core;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTInternalException;
import cern.fesa.tools.common.UtilDOM;
import cern.fesa.tools.common.core.validation.AttributeLocation;
import cern.fesa.tools.common.core.validation.AttributeWrapper;
import cern.fesa.tools.common.core.validation.ElementFactory;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.ElementWrapper;
import cern.fesa.tools.common.core.validation.SchemaParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A bunch of high level operations on a @see DOMXMLEditor.
 * 
 */
public class DOMXMLEditorAPI {

    /**
     * Shared by all methods: debug messages for each fix and an error for a copy between
     * non-elements.
     */
    private static final Logger log = Logger.getLogger(DOMXMLEditorAPI.class);

    /**
     * Appends the string form of each value, with the delimiter only between values. For example
     * [a, b, c] with ", " gives "a, b, c", one value gives just that value, and an empty
     * collection gives "".
     */
    public static String concatNames(Collection values, String delimer) {
        StringBuffer sb = new StringBuffer();
        for (Iterator i = values.iterator(); i.hasNext();) {
            sb.append(i.next());
            if (i.hasNext()) {
                sb.append(delimer);
            }
        }
        return sb.toString();
    }

    /**
     * Fires treeNodesChanged for the node at the parent's path, with the node's index under that
     * parent, so listeners repaint it. A model that is not a DomToTreeModelAdapter makes the cast
     * throw ClassCastException.
     */
    public static void notifyEditorAboutNodeModification(DOMXMLEditor editor, Node modifiedNode) {

        DomToTreeModelAdapter model = (DomToTreeModelAdapter) editor.getTree().getModel();
        NodeWrapper nodeWrapper = new NodeWrapper(modifiedNode, model);
        NodeWrapper parent = nodeWrapper.getParent();
        int[] indices = { parent.index(nodeWrapper) };
        Object[] childs = { nodeWrapper };
        TreeModelEvent tme = new TreeModelEvent(editor, new TreePath(model.getPathToRoot(parent)), indices, childs);
        model.fireTreeNodesChanged(tme);

        // The parent is selected first, so the following selection of the node is a real change
        // and selection listeners are notified even if the node was already selected.
        editor.getTree().setSelectionPath(new TreePath(model.getPathToRoot(nodeWrapper)).getParentPath());
        editor.getTree().setSelectionPath(new TreePath(model.getPathToRoot(nodeWrapper)));
    }

    /**
     * Returns 0 when nothing changed, 1 when the value was set to the schema's fixed value, and 2
     * when a non-editable element's value was emptied. Both checks can apply. Fixed value "X",
     * current value "Y" and not editable: the value is set to "X" (1), then "X" is non-empty and
     * gets emptied (2).
     */
    public static int fixElementValue(Element node, ElementLocation nodeLocation, SchemaParser schema) {

        ElementWrapper nodeDef = schema.getElement(nodeLocation);
        int result = 0; // no fix

        // An element the schema does not define is left untouched.
        if (nodeDef == null) {
            return result;
        }

        if (nodeDef.isFixed() && nodeDef.getConstarintValue() != null
                && !nodeDef.getConstarintValue().equals(UtilDOM.getNodeValue(node))) {
            log.debug("Fixing element '" + node.getNodeName() + "' - value is different than the fix value");
            UtilDOM.setNodeValue(node, nodeDef.getConstarintValue()); // FIXING
            result = 1; // value fixed
        }

        // Checked after the fixed-value step, so it sees the value that step may have written.
        if (!nodeDef.isEditable()) {
            String v = UtilDOM.getNodeValue(node);
            if (v != null && v.length() > 0) {
                log.debug("Fixing element '" + node.getNodeName() + "' - element is not editable");
                UtilDOM.setNodeValueEmpty(node); // FIXING
                result = 2; // value done empty
            }
        }

        return result;
    }

    /**
     * Removes every attribute and re-adds them in schema declaration order, followed by any
     * attributes the schema does not declare, in their current order. Returns true when the new
     * order differs from the original one.
     */
    public static boolean fixAttributesOrder(Element node, ElementLocation nodeLocation, SchemaParser schema) {

        ElementWrapper nodeDef = schema.getElement(nodeLocation);
        boolean result = false;

        if (nodeDef == null) {
            return result;
        }

        // Insertion order sets the final order. Putting an existing key again replaces its value
        // but keeps its place, so schema names keep schema order even when the node supplies their
        // values later.
        Map attrs = new LinkedHashMap();

        List attrsOrig = new ArrayList();

        for (Iterator defIter = schema.getAttributes(nodeLocation).iterator(); defIter.hasNext();) {
            AttributeWrapper attrDef = (AttributeWrapper) defIter.next();

            // Null marks an attribute that is declared but may be absent. Keys still null after
            // the next loop are not re-created.
            attrs.put(attrDef.getName(), null);
        }

        NamedNodeMap nodeAttrs = node.getAttributes();
        int nodeAttrsSize = nodeAttrs.getLength();
        for (int index = 0; index < nodeAttrsSize; index++) {
            Attr a = (Attr) nodeAttrs.item(index);
            // Attributes unknown to the schema become new keys at the end of the map.
            attrs.put(a.getName(), a.getValue());
            attrsOrig.add(a.getName());
        }

        // Also removes declared names the node lacks. For those, removeAttribute has no effect
        // under the DOM rules.
        for (Iterator removeIter = attrs.keySet().iterator(); removeIter.hasNext();) {
            String name = (String) removeIter.next();
            node.removeAttribute(name); // REMOVING ALL
        }

        // Walks the original names in step with the non-null keys, which have the same count.
        // Comparing stops at the first mismatch. Schema (name, type) with node type="t" name="n":
        // key name against original type differs, so the result is true.
        Iterator origIter = attrsOrig.iterator();
        for (Iterator keyIter = attrs.keySet().iterator(); keyIter.hasNext();) {

            String key = (String) keyIter.next();
            String value = (String) attrs.get(key);

            // Declared attributes the node never had are skipped, so no attribute is added here.
            if (value != null) {
                if (!result) {
                    String origName = (String) origIter.next();
                    if (!key.equals(origName)) {
                        result = true;
                    }
                }
                node.setAttribute(key, value); // ADDING IN ORDER
            }
        }
        return result;
    }

    /**
     * Sets each attribute with a fixed schema value to that value when it differs, and returns the
     * names that were changed.
     */
    public static Collection fixAttributesValue(Element node, ElementLocation nodeLocation, SchemaParser schema) {

        ElementWrapper nodeDef = schema.getElement(nodeLocation);
        List result = new ArrayList();

        if (nodeDef == null) {
            return result;
        }

        NamedNodeMap nl = node.getAttributes();

        for (int i = 0, nlSize = nl.getLength(); i < nlSize; i++) {

            Attr a = (Attr) nl.item(i);
            String aName = a.getName();

            // Prefixed names such as xmlns:xsi are skipped without a schema lookup.
            if (aName.indexOf(':') != -1) { // TODO: what about namespaces?
                continue;
            }

            AttributeLocation aLocation = new AttributeLocation(nodeLocation, aName);
            AttributeWrapper aDef = schema.getAttribute(aLocation);

            // Attributes the schema does not declare are left here; fixAttributesRemove deals with
            // them.
            if (aDef == null) {
                continue;
            }

            if (aDef.isFixed() && aDef.getConstarintValue() != null
                    && !aDef.getConstarintValue().equals(a.getValue())) {
                log.debug("Fixing attribute '" + aName + "' - value is different than the fix value");
                result.add(aName);
                UtilDOM.setNodeAttrValue(node, aName, aDef.getConstarintValue()); // FIXING
            }
        }
        return result;
    }

    /**
     * Removes each unprefixed attribute the schema does not declare for this element and returns
     * the removed names.
     */
    public static Collection fixAttributesRemove(Element node, ElementLocation nodeLocation, SchemaParser schema) {

        ElementWrapper nodeDef = schema.getElement(nodeLocation);
        List result = new ArrayList();

        if (nodeDef == null) {
            return result;
        }

        NamedNodeMap nl = node.getAttributes();
        int nlSize = nl.getLength();
        List names = new ArrayList(nlSize);
        for (int index = 0; index < nlSize; index++) {
            names.add(((Attr) nl.item(index)).getName());
        }

        for (Iterator nameIter = names.iterator(); nameIter.hasNext();) {

            // iterating over a copy of the names, so removing attributes
            // from the node does not disturb the iteration
            String aName = (String) nameIter.next();

            if (aName.indexOf(':') != -1) { // TODO: what about namespaces?
                continue;
            }

            AttributeLocation aLocation = new AttributeLocation(nodeLocation, aName);
            AttributeWrapper aDef = schema.getAttribute(aLocation);

            if (aDef == null) {
                log.debug("Removing attribute '" + aName + "' - attribute is not in schema");
                result.add(aName);
                node.removeAttribute(aName); // FIXING
            }
        } // for all node attributes

        return result;
    }

    /**
     * Adds each schema-declared attribute that the element lacks, with an empty value, and returns
     * the added names. Attributes already present keep their values, even empty ones.
     */
    public static Collection fixAttributesAdd(Element node, ElementLocation nodeLocation, SchemaParser schema) {

        ElementWrapper nodeDef = schema.getElement(nodeLocation);
        List result = new ArrayList();

        if (nodeDef == null) {
            return result;
        }

        List attrs = schema.getAttributes(nodeLocation);
        for (Iterator i = attrs.iterator(); i.hasNext();) {

            AttributeWrapper a = (AttributeWrapper) i.next();
            String aName = a.getName();

            if (UtilDOM.getNodeAttr(node, aName) == null) {

                log.debug("Adding attribute '" + aName + "' - it is missing in doc");

                result.add(aName);
                // FIXME: ARBITRARY VALUE
                node.setAttribute(aName, ""); // FIXING
            }
        }

        return result;
    }

    /**
     * Swaps the node for a new element built by the factory for newLocation, fires
     * treeStructureChanged at the parent's path, selects the new node and returns its wrapper.
     */
    public static NodeWrapper replaceNode(JTree tree, NodeWrapper oldWrapper, ElementLocation newLocation,
            ElementFactory factory, Object source, Config config) throws FTInternalException {

        DomToTreeModelAdapter model = (DomToTreeModelAdapter) tree.getModel();
        Node oldNode = oldWrapper.getNode();
        Node parent = oldNode.getParentNode();

        // A detached node cannot be replaced, so the method fails before creating anything.
        if (parent == null) {
            throw new FTInternalException("Can not replace " + oldNode.getNodeName() + " with " + newLocation
                    + " - parent node is null");
        }

        Node newNode = factory.createElement(newLocation, config);
        parent.replaceChild(newNode, oldNode);

        NodeWrapper newWrapper = new NodeWrapper(newNode, oldWrapper.getCreator());
        // Taken after replaceChild, so the walk up from the new node goes through its new parent
        // to the root.
        TreePath parentTreePath = new TreePath(model.getPathToRoot(newWrapper)).getParentPath();

        TreeModelEvent tme = new TreeModelEvent(source, parentTreePath);
        model.fireTreeStructureChanged(tme);

        tree.setSelectionPath(parentTreePath.pathByAddingChild(newWrapper));

        return newWrapper;
    }

    /**
     * Detaches the node and moves the selection to its next sibling, or to the parent when it has
     * none.
     */
    public static void removeNode(JTree tree, NodeWrapper oldWrapper, Object source) {

        DomToTreeModelAdapter model = (DomToTreeModelAdapter) tree.getModel();
        // The path, the next sibling and the index below are all taken before removeChild, because
        // afterwards the node has no parent and is no longer among its children.
        TreePath treePath = new TreePath(model.getPathToRoot(oldWrapper));

        Node oldNode = oldWrapper.getNode();

        TreePath newPath = oldWrapper.hasNextSibling() ? treePath.getParentPath().pathByAddingChild(oldWrapper
                .getNextSibling()) : treePath.getParentPath();

        NodeWrapper parentWrapper = new NodeWrapper(oldNode.getParentNode(), model);
        int[] indices = { model.getIndexOfChild(parentWrapper, oldWrapper) };
        Object[] deleted = { oldWrapper };

        oldNode.getParentNode().removeChild(oldNode);

        // A removal event carries the parent path plus the old index and wrapper of the removed
        // child.
        TreeModelEvent tme = new TreeModelEvent(source, treePath.getParentPath(), indices, deleted);
        model.fireTreeNodesRemoved(tme);

        tree.setSelectionPath(newPath);
    }

    /**
     * Creates a deep element named newNodeName under the parent. It is inserted before
     * beforeWrapper's node, or appended when beforeWrapper is null. Listeners are told of the
     * insertion and the new node is selected.
     */
    public static NodeWrapper addChild(JTree tree, NodeWrapper parentWrapper, String newNodeName,
            NodeWrapper beforeWrapper, ElementFactory factory, Object source, Config config) {

        boolean createDeep = true;
        DomToTreeModelAdapter model = (DomToTreeModelAdapter) tree.getModel();
        Node parentNode = parentWrapper.getNode();
        // The new element's schema location is the parent's root path plus the new name.
        ElementLocation eloc = new ElementLocation(UtilDOM.getNodeRootPath(parentNode), newNodeName);
        Node beforeChild = (beforeWrapper == null ? null : beforeWrapper.getNode());

        Node newNode;
        if (beforeChild != null) {
            newNode = parentNode.insertBefore(factory.createElement(eloc, createDeep, config), beforeChild);
        } else {
            newNode = parentNode.appendChild(factory.createElement(eloc, createDeep, config));
        }

        NodeWrapper newWrapper = new NodeWrapper(newNode, parentWrapper.getCreator());

        TreePath newPath = new TreePath(model.getPathToRoot(newWrapper));
        // Taken after the insertion, so the index is the new child's actual position among its
        // siblings.
        int[] indices = { model.getIndexOfChild(parentWrapper, newWrapper) };
        Object[] children = { newWrapper };
        TreeModelEvent tme = new TreeModelEvent(source, newPath.getParentPath(), indices, children);

        model.fireTreeNodesInserted(tme);
        tree.setSelectionPath(newPath);

        return newWrapper;
    }

    /**
     * Returns and removes the first element in the list with the given name, or returns null when
     * none matches.
     */
    private static Element popElement(List elements, String name) {

        for (Iterator i = elements.iterator(); i.hasNext();) {
            Element n = (Element) i.next();
            if (name.equals(n.getNodeName())) {
                // Removing the match means each source child is used once, so repeated names pair
                // up in order. With two <a> in dest and three <a> in src, the first two src <a>
                // are copied and the third is ignored.
                i.remove();
                return n;
            }
        }

        return null;
    }

    /**
     * Copies values from src into dest recursively while keeping dest's structure. Nothing is
     * added to dest or removed from it.
     */
    private static void copySubtree(Element dest, Element src, SchemaParser schema) {

        // copy the value of dest element (if non-fixed)
        ElementLocation destLocation = UtilDOM.getNodeLocation(dest);
        ElementWrapper destElement = schema.getElement(destLocation);

        // Fixed or non-editable elements keep their own value.
        if (destElement.isEditable() && !destElement.isFixed()) {
            UtilDOM.setNodeValue(dest, UtilDOM.getNodeValue(src));
        }

        // copy the values of attributes (if non-fixed), note that the
        // dest may not have the attribute that src has
        List attrs = schema.getAttributes(destLocation);

        for (Iterator attrIter = attrs.iterator(); attrIter.hasNext();) {
            AttributeWrapper aw = (AttributeWrapper) attrIter.next();
            if (aw.isFixed()) {
                continue;
            }
            String name = aw.getAttributeLocation().getAttributeName();
            Attr destAttr = dest.getAttributeNode(name);
            Attr srcAttr = src.getAttributeNode(name);
            // Only attributes present on both sides are copied, so dest gains no attributes.
            if (destAttr != null && srcAttr != null) {
                destAttr.setValue(srcAttr.getValue());
            }
        }

        // copy children subtree if there is such child element in src'
        List srcChildren = UtilDOM.getChildren(src);
        List destChildren = UtilDOM.getChildren(dest);

        // Dest children with no match in src keep their values, and src children with no match in
        // dest are ignored.
        for (Iterator childIter = destChildren.iterator(); childIter.hasNext();) {
            Element destChild = (Element) childIter.next();
            Element srcChild = popElement(srcChildren, destChild.getNodeName());
            if (srcChild != null) {
                copySubtree(destChild, srcChild, schema);
            }
        }
    }

    /**
     * Copies src's values into dest's subtree when both wrap elements, otherwise logs an error.
     * The tree event and the new selection happen in either case.
     */
    public static void copySubtree(JTree tree, NodeWrapper destWrapper, NodeWrapper srcWrapper,
            final SchemaParser schema, Object source) {

        Node srcNode = srcWrapper.getNode();
        Node destNode = destWrapper.getNode();
        if (srcNode.getNodeType() == Node.ELEMENT_NODE && destNode.getNodeType() == Node.ELEMENT_NODE) {
            copySubtree((Element) destNode, (Element) srcNode, schema);
        } else {
            log.error("New or old node is not an element (src-type=" + srcNode.getNodeType() + ", dest-type="
                    + destNode.getNodeType() + ", expected=" + Node.ELEMENT_NODE + ")");
        }

        DomToTreeModelAdapter model = (DomToTreeModelAdapter) tree.getModel();
        TreePath newPath = new TreePath(model.getPathToRoot(destWrapper));
        int[] indices = { model.getIndexOfChild(destWrapper.getParent(), destWrapper) };
        Object[] children = { destWrapper };
        TreeModelEvent tme = new TreeModelEvent(source, newPath.getParentPath(), indices, children);

        // A structure change is used because values anywhere below dest may have changed, not only
        // dest's own value.
        model.fireTreeStructureChanged(tme);
        tree.setSelectionPath(newPath);
    }
}
