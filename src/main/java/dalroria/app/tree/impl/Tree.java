/*
 * Holds a tree entirely in memory after init: loadTreeNodes, supplied by a subclass, returns the
 * nodes, and init indexes them by id in treeNodeCache and by parent id in treeNodeCacheByParentId
 * as id arrays. getChildNodes joins the two maps, while getNodeById, getNodesByName and the
 * iterator read only the id map. Lookups return empty results until init has run.
 */
package dalroria.app.tree.impl;

import dalroria.app.tree.ITree;
import dalroria.app.tree.ITreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Tree implements ITree{

    protected String id;
    protected String name;

    @Override
    public void init() {
        // 加载数据, 所需要的数据有包括 id/parentId/name

        List<ITreeNode> treeNodes = loadTreeNodes();
        Map<String, List<String>> childrenNodes = new HashMap<>();
        for (ITreeNode node : treeNodes) {
            treeNodeCache.put(node.getId(), node);
            // 1. 找到父节点
            String parentId = node.getParentId();
            // Roots are filed under the key "-1", the same key getChildNodes uses for a null
            // parent; e.g. A with no parent and B under A give "-1" -> [A] and "A" -> [B].
            if (parentId == null) {
                parentId = "-1";
            }
            List<String> childrenOfParent = childrenNodes.get(parentId);
            if (childrenOfParent == null) {
                childrenOfParent = new ArrayList<>();
                childrenNodes.put(parentId, childrenOfParent);
            }
            // A repeated id is listed again under its parent, while treeNodeCache keeps only the
            // last node with that id.
            childrenOfParent.add(node.getId());
        }

        for (Map.Entry<String, List<String>> entry : childrenNodes.entrySet()) {
            String parentId = entry.getKey();
            List<String> children = entry.getValue();

            // Each parent's child list becomes an array, keeping the load order.
            String[] childrenIds = new String[children.size()];
            children.toArray(childrenIds);
            treeNodeCacheByParentId.put(parentId, childrenIds);
        }


    }

    protected abstract List<ITreeNode> loadTreeNodes();

    @Override
    public Iterator<ITreeNode> iterator() {
        return treeNodeCache.values().iterator();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public ConcurrentHashMap<String, ITreeNode> treeNodeCache = new ConcurrentHashMap<>();
    public ConcurrentHashMap<String, String[]> treeNodeCacheByParentId = new ConcurrentHashMap<>();

    @Override
    public List<ITreeNode> getChildNodes(String parentNodeId) {
        if (parentNodeId == null) {
            parentNodeId = "-1";
        }
        List<ITreeNode> res = new ArrayList<>();
        String[] childNodes = treeNodeCacheByParentId.get(parentNodeId);
        // Unknown parents, including leaves, yield an empty list rather than null.
        if (childNodes == null) {
            return res;
        }
        for (String nodeId : childNodes) {
            res.add(treeNodeCache.get(nodeId));
        }
        return res;
    }

    @Override
    public ITreeNode getNodeById(String nodeId) {
        return treeNodeCache.get(nodeId);
    }

    @Override
    public List<ITreeNode> getNodesByName(String nodeName) {
        List<ITreeNode> res = new ArrayList<>();
        for (ITreeNode treeNode : treeNodeCache.values()) {
            // String.matches needs the whole name to match the pattern, so "abc" is not found by
            // "b" but is found by ".*b.*".
            if (treeNode.getName().matches(nodeName)) {
                res.add(treeNode);
            }
        }
        return res;
    }
}
