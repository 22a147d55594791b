/*
 * Synthetic root node that TreeAttr wraps as the top of its option tree, built with constant
 * values.
 */
package dalroria.app.attr.impl;

import dalroria.app.tree.ITreeNode;
import dalroria.app.vo.impl.VirtualVO;

public class RootTreeNode extends VirtualVO implements ITreeNode {
	
	public RootTreeNode() {
		super("-1", "-1", "根节点", "-1");
	}
	
	/**
	 * 根节点的父节点id固定为"-1"
	 */
	public String getParentId() {
		return "-1";
	}

}
