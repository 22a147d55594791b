package dalroria.app.node.spec.impl;

import dalroria.app.meta.IVOMeta;
import dalroria.app.node.INode;
import dalroria.app.node.INodeInst;
import dalroria.app.node.spec.IRootSpec;
import dalroria.app.node.spec.IRootSpecInst;
import dalroria.app.node.vonode.IRootVOMng;

import comx.order.inf.IContext;

public class RootSpecInst extends SpecInst implements IRootSpecInst{
	protected IVOMeta rootVOMeta;
	
	@Override
	public IRootSpec getCmp() {
		return (IRootSpec)cmp;
	}

	public RootSpecInst(INode node, INodeInst parent) {
		// Root and parent are cleared whatever was passed in. rootVOMeta is read here, so the
		// spec's VO meta must already be available when this instance is built.
		super(node, parent);
		root = null;
		this.parent = null;
		rootVOMeta = getCmp().getVOMeta();
	}

	@Override
	public IRootVOMng delRootVO(String rootVOId) {
		// The spec deletes the VO before the session forgets its manager.
		IRootVOMng vo = getRootVO(rootVOId);
		if(vo == null)
			return null;
		
		getCmp().delRootVO(this, vo);
		
		IContext.getContext().getSession().delRootVOMng(vo);
		
		return vo;
	}

	@Override
	public IRootVOMng addRootVO(String rootVOId) {
		// An existing manager is reused, and an id that was already deleted yields null rather
		// than a new VO. A null or unknown id creates a new one.
		if(rootVOId != null){
			IRootVOMng vo = getRootVO(rootVOId);
			if(vo != null){
				root = vo;
				return vo;
			}
			
			if(IContext.getContext().getSession().getDeledRootVOMng(this.rootVOMeta, rootVOId) != null)
				return null;
		}
			
		IRootVOMng vo = getCmp().addRootVO(this, rootVOId);
		IContext.getContext().getSession().addRootVOMng(vo);
		root = vo;
		return vo;
	}

	@Override
	public IRootVOMng getRootVO(String rootVOId) {
		// Lookup order: cached manager, then the deleted list, then loading through the spec.
		// Whatever is found becomes this instance's root; nothing found gives null.
		IRootVOMng vo = IContext.getContext().getSession().getRootVOMng(rootVOMeta, rootVOId);
		if(vo != null){
			root = vo;
			return vo;
		}
		
		if(IContext.getContext().getSession().getDeledRootVOMng(this.rootVOMeta, rootVOId) != null)
			return null;
		
		vo = getCmp().getRootVO(this, rootVOId);
		if(vo == null)
			return null;
		IContext.getContext().getSession().addRootVOMng(vo);
		root = vo;
		return vo;
	}
}
