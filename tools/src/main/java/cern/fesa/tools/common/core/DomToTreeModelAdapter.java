package cern.fesa.tools.common.core;

import cern.fesa.tools.Config;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * NodeWrapper is-like-a TreeNode
 * DomToTreeModelAdapter is-like-a TreeModel is-not-a JTree
 * 
 */
public class DomToTreeModelAdapter implements TreeModel {

    private Config config;

    private static final Logger log = Logger.getLogger(DomToTreeModelAdapter.class);

    private final Document document;

    private Object root; // FIXME: NodeWrapper instead?

    // List of listeners which have registered to listen for changes to
    // the tree
    private final List listenerList = new LinkedList();

    // filter for elments hidden/shown in the tree
    private final HashSet visibleElements;

    /**
     * Returns the first element child of the document, skipping comments, processing instructions
     * and the doctype. Returns null if the document has no element.
     */
    private static Node getRootElement(Document doc) {

        // looking for the first element
        NodeList nodes = doc.getChildNodes();
        for (int index = 0, size = nodes.getLength(); index < size; index++) {
            Node n = nodes.item(index);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return n;
            }
        }

        return null;
    }

    /**
     * The first node matched by xpath becomes the root. A match on the document itself is replaced
     * by its root element. If nothing matches or evaluation fails, root stays null and the error
     * is only logged.
     */
    public DomToTreeModelAdapter(Document document, String xpath, HashSet visibleElements, Config config) {
        this.config = config;
        this.document = document;
        this.visibleElements = visibleElements;
        try {
            NodeList nodelist = XPathAPI.selectNodeList(document, xpath);
            if (nodelist != null && nodelist.getLength() > 0) {
                Node n = nodelist.item(0);
                if (n.getNodeType() == Node.DOCUMENT_NODE) {
                    n = getRootElement(document);
                }
                root = new NodeWrapper(n, this);
            }
        } catch (Exception e) {
            log.fatal("Could not get root for " + xpath, e);
        }
    }

    /**
     * Listeners are called in registration order. A listener must not add or remove listeners from
     * inside the callback, because the list is being iterated.
     */
    public void fireTreeNodesChanged(TreeModelEvent e) {
        Iterator it = listenerList.iterator();
        while (it.hasNext()) {
            ((TreeModelListener) it.next()).treeNodesChanged(e);
        }
    }

    public void fireTreeNodesInserted(TreeModelEvent e) {
        Iterator it = listenerList.iterator();
        while (it.hasNext()) {
            ((TreeModelListener) it.next()).treeNodesInserted(e);
        }
    }

    public void fireTreeNodesRemoved(TreeModelEvent e) {
        Iterator it = listenerList.iterator();
        while (it.hasNext()) {
            ((TreeModelListener) it.next()).treeNodesRemoved(e);
        }
    }

    public void fireTreeStructureChanged(TreeModelEvent e) {
        Iterator it = listenerList.iterator();
        while (it.hasNext()) {
            ((TreeModelListener) it.next()).treeStructureChanged(e);
        }
    }

    /**
     * Only the config's ignored names are checked here; visibleElements plays no part in this
     * test.
     */
    boolean showElement(Node node) {
        if (config.isIgnoredElement(node.getNodeName())) {
            return false;
        }
        return true;
    }

    public HashSet getVisibleElements() {
        return visibleElements;
    }

    public Document getDocument() {
        return document;
    }

    /**
     * Returns an array of NodeWrapper objects the first element of which is
     * the root of the tree and subsequent elements are the nodes on the way
     * down to and including treenode.
     * 
     * If treenode is null or wraps no node, null is returned.
     * 
     * @param treenode
     *            the node to get the path for
     * 
     * @return a list of nodes giving a full path from the root to the
     *         treenode parameter
     * 
     * @see javax.swing.tree.DefaultTreeModel#getPathToRoot(javax.swing.tree.TreeNode)
     */
    public NodeWrapper[] getPathToRoot(NodeWrapper treenode) {
        return getPathToRoot(treenode, 0);
    }

    /**
     * depth counts the nodes already visited below. The array is allocated once the walk reaches
     * the root, and it is filled top-down as the recursion unwinds. For example, for root R > A >
     * B, the array has size 3: R goes to 3-3=0, A to 3-2=1 and B to 3-1=2.
     */
    protected NodeWrapper[] getPathToRoot(NodeWrapper treenode, int depth) {
        NodeWrapper[] pathNodes;

        // If the walk passes the top of the DOM without meeting the root, the array is sized to
        // the ancestors found. The path then starts at the topmost ancestor instead of the root.
        if (treenode == null || treenode.getNode() == null) {
            if (depth == 0) {
                return null;
            } else {
                pathNodes = new NodeWrapper[depth];
            }
        } else {

            depth++;
            // The root is recognised through equals on NodeWrapper, not by identity.
            if (treenode.equals(getRoot())) {
                pathNodes = new NodeWrapper[depth];
            } else {
                pathNodes = getPathToRoot(new NodeWrapper(treenode.getNode().getParentNode(), this), depth);
            }
            pathNodes[pathNodes.length - depth] = treenode;
        }

        return pathNodes;
    }

    // ////// TreeModel interface methods ////////

    /**
     * Returns the root of the tree. Returns <code>null</code> only if the tree
     * has no nodes.
     * 
     * @return the root of the tree
     */
    @Override
    public Object getRoot() {
        return root; // FIXME: RootWrapper?
    }

    /** Returns true if <code>aNode</code> is a leaf. */
    @Override
    public boolean isLeaf(Object aNode) {
        return ((NodeWrapper) aNode).childCount() <= 0;
    }

    /**
     * Messaged when the user has altered the value for the item identified by
     * <code>path</code> to <code>newValue</code>. If <code>newValue</code>
     * signifies a truly new value the model should post a treeNodesChanged
     * event.
     * 
     * @param path
     *            path to the node that the user has altered.
     * @param newValue
     *            the new value from the TreeCellEditor.
     */
    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        // nothing to do
    }

    /** Returns the number of children of <code>parent</code>. */
    @Override
    public int getChildCount(Object parent) {
        return ((NodeWrapper) parent).childCount();
    }

    /* Returns the child of <code>parent</code> at index <code>index</code> in
     * the parent's 
     * child array. */
    @Override
    public Object getChild(Object parent, int index) {
        return ((NodeWrapper) parent).child(index);
    }

    /*
     * Returns the index of child in parent.
     */
    @Override
    public int getIndexOfChild(Object parent, Object child) {
        return ((NodeWrapper) parent).index((NodeWrapper) child);
    }

    /**
     * Adds a listener for the <code>TreeModelEvent</code> posted after the
     * tree changes.
     * 
     * @param listener
     *            the listener to add
     */
    @Override
    public void addTreeModelListener(TreeModelListener listener) {
        // null and already-registered listeners are ignored, so each listener is notified at most
        // once per event.
        if (listener != null && !listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    /**
     * Removes a listener previously added with <code>addTreeModelListener</code>.
     * 
     * @see #addTreeModelListener
     * @param listener
     *            the listener to remove
     */
    @Override
    public void removeTreeModelListener(TreeModelListener listener) {
        if (listener != null) {
            listenerList.remove(listener);
        }
    }

}
