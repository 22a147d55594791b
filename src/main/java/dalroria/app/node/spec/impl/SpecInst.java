/*
 * Node instance for a spec that holds no VOs of its own and resolves managers through its
 * ancestors. Both lookups climb from its parent to the nearest role instance and delegate to it,
 * passing this instance's spec to filter managers. With no role above, getVOMngs returns an empty
 * list and getVOMng returns null.
 */
package dalroria.app.node.spec.impl;

import dalroria.app.node.INode;
import dalroria.app.node.INodeInst;
import dalroria.app.node.impl.NodeInst;
import dalroria.app.node.role.IRoleInst;
import dalroria.app.node.spec.ISpec;
import dalroria.app.node.spec.ISpecInst;
import dalroria.app.node.vonode.IVOMng;
import dalroria.app.vo.IVO;

import java.util.ArrayList;
import java.util.List;

public class SpecInst extends NodeInst implements ISpecInst {
	
	public SpecInst(INode node,INodeInst parent) {
		super(node,parent);
	}
	
	public ISpec getCmp() {
		// Casts the stored component, so a non-ISpec node here fails with ClassCastException.
		return (ISpec) this.cmp;
	}
	
	public List<IVOMng> getVOMngs() {
		INodeInst parentRoleInst = getParent();
		while(parentRoleInst != null) {
			if(parentRoleInst instanceof IRoleInst) {
				return ((IRoleInst)parentRoleInst).getVOMngsBySpec(this.getCmp()); 
			}
			else
				parentRoleInst = parentRoleInst.getParent();
		}
		
		return new ArrayList<IVOMng>();
	}
	
	public IVOMng getVOMng(IVO vo) {
		INodeInst parentRoleInst = getParent();
		while(parentRoleInst != null) {
			if(parentRoleInst instanceof IRoleInst) {
				return ((IRoleInst)parentRoleInst).getVOMng(vo); 
			}
			else
				parentRoleInst = parentRoleInst.getParent();
		}
		
		return null;
	}
}
