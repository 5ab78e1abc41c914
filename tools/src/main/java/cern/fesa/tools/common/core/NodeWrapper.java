package cern.fesa.tools.common.core;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Wrapper for the DOM node <br> The implementation directly refers to the
 * original DOM so that any change made in the DOM can be reflected in the tree.
 */
public final class NodeWrapper {


    /**
     * Held by reference, so changes made directly in the DOM show up in the tree without
     * rebuilding the wrapper.
     */
    private final Node domNode;

    /**
     * Decides which element nodes are visible. Every child, count and sibling lookup below filters
     * through it, so they all agree on what exists.
     */
    private final DomToTreeModelAdapter creator;

    /**
     * Creates a new instance of NodeWrapper
     * 
     * @param domNode
     *            The node of the XML document
     * @param creator
     *            The tree model which the domNode belongs to
     */
    public NodeWrapper(Node domNode, DomToTreeModelAdapter creator) {
        this.domNode = domNode;
        this.creator = creator;
    }

    /**
     * Gets the domNode attribute of the NodeWrapper
     * 
     * @return The domNode value
     */
    public Node getNode() {
        return domNode;
    }

    /**
     * Sets the value of node's attribute
     * 
     */
    public void setAttribute(String name, String value) {
        // Only updates an attribute that already exists and sets every one whose node name
        // matches. If none matches, nothing changes and no attribute is added.
        NamedNodeMap nnm = domNode.getAttributes();
        int nnmSize = nnm.getLength();

        for (int i = 0; i < nnmSize; i++) {
            org.w3c.dom.Node nnmItem = nnm.item(i);

            if (nnmItem.getNodeName().equals(name)) {
                nnmItem.setNodeValue(value);
            }
        }
    }

    public NamedNodeMap getAttributes() {
        return domNode.getAttributes();
    }

    /**
     * Gets the index of the given child among the visible element children
     * 
     * 
     * @return The index value or -1 if not found
     */
    public int index(NodeWrapper child) {
        // Compares DOM nodes by identity and walks the same visible children as child(i), so a
        // result other than -1 is a valid argument to child(). Each child(i) call rescans the
        // child list, so this is quadratic in the number of children.
        int count = childCount();

        for (int i = 0; i < count; i++) {
            if (child.domNode == child(i).domNode) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Gets the visible element child at the given index
     * 
     * @param searchIndex
     *            Index among the visible element children
     * @return The child value
     */
    public NodeWrapper child(int searchIndex) {
        Node node = domNode.getChildNodes().item(searchIndex);
        int elementNodeIndex = 0;
        NodeList children = domNode.getChildNodes();
        int childrenSize = children.getLength();
        // Positions count only element nodes the creator shows. Text, comments and hidden elements
        // are skipped. For example, with children [text, a, text, b] and both shown, index 1 gives
        // b.
        for (int i = 0; i < childrenSize; i++) {
            node = children.item(i);

            if (node.getNodeType() == Node.ELEMENT_NODE) {
                // This if-check is to disregard the nodes that the user
                // chose not to see
                if (creator.showElement(node)) {
                    // The post-increment compares the current visible position before moving to
                    // the next one.
                    if (elementNodeIndex++ == searchIndex) {
                        break;
                    }
                }
            }
        }

        return new NodeWrapper(node, creator);
    }

    /**
     * Gets the childCount attribute of the NodeWrapper
     * 
     * @return The childCount value
     */
    public int childCount() {
        // Must use the same filter as child(), so that indices 0 to count-1 are all reachable.
        int count = 0;
        NodeList children = domNode.getChildNodes();
        int childrenSize = children.getLength();

        for (int i = 0; i < childrenSize; i++) {
            Node node = children.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                // This if-check is to disregard the nodes that the user
                // chose not to see
                if (creator.showElement(node)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Gets the previous sibling of the node.
     * 
     * @return The previousSibling value or null if there is none
     */
    public NodeWrapper getPreviousSibling() {
        // Skips non-element and hidden siblings, so the nearest visible one wins.
        for (Node sibl = domNode.getPreviousSibling(); sibl != null; sibl = sibl.getPreviousSibling()) {
            if (sibl.getNodeType() == Node.ELEMENT_NODE) {
                // This if-check is to disregard the nodes that the user
                // chose not to see
                if (creator.showElement(sibl)) {
                    return new NodeWrapper(sibl, creator);
                }
            }
        }
        return null;
    }

    public NodeWrapper getParent() {
        // For a node without a parent, the wrapper holds null. toString, equals and hashCode all
        // accept that.
        return new NodeWrapper(domNode.getParentNode(), creator);
    }

    /**
     * Gets the nextSibling attribute of the NodeWrapper
     * 
     * @return The nextSibling value or null if there is none
     */
    public NodeWrapper getNextSibling() {
        for (Node sibl = domNode.getNextSibling(); sibl != null; sibl = sibl.getNextSibling()) {
            if (sibl.getNodeType() == Node.ELEMENT_NODE) {
                // This if-check is to disregard the nodes that the user
                // chose not to see
                if (creator.showElement(sibl)) {
                    return new NodeWrapper(sibl, creator);
                }
            }
        }
        return null;
    }

    /**
     * Checks whether the node has a visible previous sibling
     * 
     * @return True if it has previous sibling
     */
    public boolean hasPreviousSibling() {
        return getPreviousSibling() != null;
    }

    DomToTreeModelAdapter getCreator() {
        return creator;
    }

    /**
     * Checks whether the node has a visible next sibling
     * 
     * @return True if it has next sibling
     */
    public boolean hasNextSibling() {
        return getNextSibling() != null;
    }

    /**
     * Returns the node name, or "null" if there is no node
     */

    public String toString() {
        if (domNode == null)
            return "null";

        return domNode.getNodeName();
    }


    /**
     * Equality follows the wrapped DOM node, so separately built wrappers for the same node are
     * equal. hashCode uses the same node.
     */
    public boolean equals(Object o) {
        if (!(o instanceof NodeWrapper)) {
            return false;
        }
        Node other = ((NodeWrapper) o).domNode;
        return domNode == null ? other == null : domNode.equals(other);
    }

    public int hashCode() {
        return domNode == null ? 0 : domNode.hashCode();
    }
}
