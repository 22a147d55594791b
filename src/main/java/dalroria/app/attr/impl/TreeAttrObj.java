/*
 * Wraps one node of a TreeAttr's tree as a selectable attribute option, with id and name read from
 * the node. Selection works by id: selecting or unselecting yields the node id, and the option
 * counts as selected only when the instance's value equals that id. Children are found by asking
 * the attribute's tree for the child nodes of this id and mapping each back through getAttrObj.
 */
package dalroria.app.attr.impl;

import dalroria.app.attr.IAttr;
import dalroria.app.attr.IAttrInst;
import dalroria.app.attr.ITreeAttrObj;
import dalroria.app.tree.ITree;
import dalroria.app.tree.ITreeNode;
import dalroria.app.vo.IVO;

import java.util.ArrayList;
import java.util.List;

/**
 * @类功能说明：树型属性项
 */
public class TreeAttrObj implements ITreeAttrObj {
    protected IVO treeNode;
    protected IAttr attr;
    protected ITreeAttrObj parent;

    public TreeAttrObj(ITreeNode treeNode, TreeAttr attr) {
        this.treeNode = treeNode;
        this.attr = attr;
    }

    @Override
    public String getId() {
        return treeNode.getId();
    }

    @Override
    public String getName() {
        // The name is read through the node metadata's name field and cast to String, so that
        // field must hold a String.
        return (String) treeNode.getMeta().getNameField().get(treeNode);
    }

    @Override
    public TreeAttr getAttr() {
        return (TreeAttr) attr;
    }

    @Override
    public String selectFor(IAttrInst attrInst) {
        return getId();
    }

    @Override
    public String unselectFor(IAttrInst attrInst) {
        return getId();
    }

    @Override
    public boolean isSelectedOn(IAttrInst attrInst) {
        // Equals is called on the id, so a null instance value gives false rather than an
        // exception.
        return getId().equals(attrInst.get());
    }
    
    @Override
    public List<ITreeAttrObj> getChildTreeAttrObjs() {
        ITree tree = getAttr().getTree();
        List<ITreeNode> childTreeNodes = tree.getChildNodes(getId());
        List<ITreeAttrObj> res = new ArrayList<ITreeAttrObj>();
        for (ITreeNode childTreeNode : childTreeNodes) {
            String id = childTreeNode.getId();
            // Each child comes from the attribute's own lookup by id, not from a new wrapper, so
            // it shares whatever state the attribute holds for that id.
            ITreeAttrObj treeAttrObj = getAttr().getAttrObj(id);
            res.add(treeAttrObj);
        }
        return res;
    }

    public void setParent(ITreeAttrObj treeAttrObj) {
        this.parent = treeAttrObj;
    }
    @Override
    public ITreeAttrObj getParent() {
        return parent;
    }
}
