/*
 * Builds a tree of options from a subclass-supplied tree and keeps every option in a map by id.
 * init must run first: it wraps a RootTreeNode as the root and then wraps each node of getTree.
 */
package dalroria.app.attr.impl;

import dalroria.app.attr.ITreeAttr;
import dalroria.app.attr.ITreeAttrObj;
import dalroria.app.tree.ITree;
import dalroria.app.tree.ITreeNode;

import java.util.HashMap;
import java.util.List;

public abstract class TreeAttr extends Attr implements ITreeAttr {
	
	protected HashMap<String, ITreeAttrObj> treeAttrObjCache = new HashMap<String, ITreeAttrObj>();
	
	protected ITreeAttrObj rootTreeAttrObj;
	
	public List<ITreeAttrObj> getAttrObjs() {
		// Top-level options are the root's children.
		return rootTreeAttrObj.getChildTreeAttrObjs();
	}
	
	public ITreeAttrObj getAttrObj(String val) {
		// Looks up by id in the map, which holds the root and every tree node; an unknown id
		// returns null.
		return treeAttrObjCache.get(val);
	}
	
	public void init() {
		rootTreeAttrObj = new TreeAttrObj(new RootTreeNode(), this);
		treeAttrObjCache.put(rootTreeAttrObj.getId(), rootTreeAttrObj);
		for (ITreeNode treeNode : getTree()) {
			ITreeAttrObj attrObj = new TreeAttrObj(treeNode, this);
			// A later node with a duplicate id replaces the earlier one in the map.
			treeAttrObjCache.put(attrObj.getId(), attrObj);
		}
	}
	
	protected abstract ITree getTree();

}
