/*
 * Abstract base for spec nodes that creates value objects (VOs), wraps each one in a VOMng manager
 * and tears both down again on delete. newEmptyVO instantiates the VO class from getVOMeta, takes
 * a fresh id from its DAO and stamps the spec id and the root id; newVOMng then links manager and
 * VO in both directions, and postNewVOMng fills the manager with action, attribute and child role
 * instances. Deletion runs preDelVO, which clears error events, and then postDelVO, which removes
 * the VO from the session and cascades into child roles. Manager lookups climb from a node
 * instance to its nearest role ancestor and delegate to it.
 */
package dalroria.app.node.spec.impl;

import dalroria.app.BizException;
import dalroria.app.action.IAction;
import dalroria.app.attr.IAttr;
import dalroria.app.attr.IAttrInst;
import dalroria.app.event.EventMng;
import dalroria.app.meta.IVOMeta;
import dalroria.app.node.INode;
import dalroria.app.node.INodeInst;
import dalroria.app.node.impl.Node;
import dalroria.app.node.impl.NodeInst;
import dalroria.app.node.role.IRole;
import dalroria.app.node.role.IRoleInst;
import dalroria.app.node.spec.ISpec;
import dalroria.app.node.spec.ISpecInst;
import dalroria.app.node.vonode.IVOMng;
import dalroria.app.node.vonode.impl.VOMng;
import dalroria.app.vo.IVO;

import comx.order.inf.IContext;

import java.util.ArrayList;
import java.util.List;

public  abstract class Spec extends Node implements ISpec {
	/**
	 * Base rule that always returns 0 and leaves message untouched; VOMng.checkMinMax delegates
	 * here, so subclasses override this to report count violations.
	 */
	public int checkMinMax(IRoleInst parentInst,StringBuffer message) {
		return 0;
	}
	public abstract void init();
	
	
	
	public abstract IVOMeta getVOMeta();
	
	public IVO newEmptyVO(INodeInst parentNodeInst) {
		try {
			// Needs an accessible no-argument constructor on the entity class, which newInstance
			// calls reflectively.
			IVO vo = (IVO)getVOMeta().getEntityClass().newInstance();
			
			
			// The id is drawn from the DAO sequence when the VO is created, before the VO is ever
			// saved.
			String id = vo.getMeta().getDAOMeta().getDAO().getNextIdValue();
			
			vo.setId(id);
			vo.setSpecId(getId());
			// rootId is set only when the parent instance has a root; otherwise it keeps the
			// entity's default.
			if(parentNodeInst.getRoot() != null)
				vo.setRootId(
						parentNodeInst.getRoot().getId()
						);
			
			return vo;
		} catch (Exception ex) {
			// Any failure in the try block, such as a missing constructor, a DAO error or a null
			// parent instance, is rethrown as BizException carrying the cause and its message.
			throw new BizException( ex, "EntityTplBase.presNewEl1", ex
					.getMessage());
		}
	}
	
	public IVOMng newVOMng(INodeInst parentNodeInst,IVO vo) {
		VOMng inst = new VOMng(this,parentNodeInst);
		inst.setVO(vo);
		inst.setOldVO(NodeInst.EMPTY_VO);
		// The back link lets code holding only the VO reach its manager.
		vo.setMng(inst);
		return inst;
	}

	
	

	public List<IVO> getVOs(INodeInst nodeInst) {
		// Loads every VO of this meta under the node's root from the session, then keeps only
		// those whose spec id matches this spec, so two specs sharing one entity class under one
		// root get separate lists.
		List<IVO> allVOs = IContext.getContext().getSession().getVOsByRootId(this.getVOMeta(), nodeInst.getRoot().getId());
		List<IVO> res = new ArrayList<IVO>();
		for(IVO vo:allVOs) {
			if(vo.getSpecId().equals(this.getId()))
				res.add(vo);
		}
		return res;
	}
	
	@Override
	public void postNewInst(INodeInst nodeInst) {
		
	}
	
	/**
	 * Builds the manager's subtree in a fixed order: one action instance per action, then one
	 * attribute instance per attribute, then one child role instance per child role of the
	 * manager's spec.
	 */
	public void postNewVOMng(IVOMng voMng) {
		
		INode childNode = voMng.getCmp();
		
		//创建下层的角色实例
		// 创建所有 Actions 实例
		for(IAction action:childNode.getActions()) {
			voMng.newActionInst(action);
		}
		
		// 创建所有 Attrs 实例
		for(IAttr attr:childNode.getAttrs()) {
			voMng.newAttrInst(attr);
		}

		// 创建所有 ChildRole 实例
		for(IRole childRole:childNode.getChildRoles()) {
			// Every element is already typed IRole, so this check only skips null entries.
			if(childRole instanceof IRole) {
				voMng.newChildRoleInst(childRole);
			}
		}
	}
	
	@Override
	public void preDelVO(IVOMng childVOMng) {
		// 遍历处理每一个attr，并先把事件全部清空
				List<IAttrInst> attrInsts = childVOMng.getAttrInsts();
				for(IAttrInst attrInst:attrInsts) {
					EventMng.getInstance().clearErrorEvents(attrInst.getFullId());
				}
		
	}
	
	@Override
	public void postDelVO(IVOMng childVOMng) {
		// The session removal runs first, through an overridable hook; the cascade below then
		// deletes every VO of each child role instance, and child instances that are not roles are
		// skipped.
		doPostDelVO(childVOMng);
		for(dalroria.app.node.INodeInst nodeInst:childVOMng.getChildRoleInsts()) {
			if(!(nodeInst instanceof IRoleInst))
				continue;
			IRoleInst roleInst = (IRoleInst)nodeInst;
			for(IVO vo:roleInst.getVOs()) {
				roleInst.delVO(roleInst.getVOMng(vo));
			}
		}
	}

	protected void doPostDelVO(IVOMng childVOMng) {
		IContext.getContext().getSession().delVO(childVOMng.getVO());
	}
	
	public ISpecInst preNewInst(INodeInst parentNodeInst) {
		return new SpecInst(this,parentNodeInst);
	}
	
	public IVO getVOsById(INodeInst nodeInst,String voId) {
		// Linear scan that returns the first VO with a matching id, or null when none matches.
		for(IVO vo:nodeInst.getVOs()) {
			if(vo.getId().equals(voId))
				return vo;
		}
		
		return null;
		
	}
	
	public IVOMng getVOMngById(INodeInst nodeInst,String voId) {
		// Only the ancestors are checked, never nodeInst itself; the first role instance found
		// answers, and null means no role lies above.
		INodeInst parentRoleInst = nodeInst.getParent();
		while(parentRoleInst != null) {
			if(parentRoleInst instanceof IRoleInst) {
				return ((IRoleInst)parentRoleInst).getVOMngById(voId); 
			}
			else
				parentRoleInst = parentRoleInst.getParent();
		}
		
		return null;
	}

	public IVOMng getVOMng(INodeInst nodeInst,IVO vo) {
		INodeInst parentRoleInst = nodeInst.getParent();
		while(parentRoleInst != null) {
			if(parentRoleInst instanceof IRoleInst) {
				return ((IRoleInst)parentRoleInst).getVOMng(vo); 
			}
			else
				parentRoleInst = parentRoleInst.getParent();
		}
		
		return null;
	}
	
	public List<IVOMng> getVOMngsBySpec(INodeInst nodeInst,ISpec voSpec) {
		INodeInst parentRoleInst = nodeInst.getParent();
		while(parentRoleInst != null) {
			if(parentRoleInst instanceof IRoleInst) {
				IRoleInst roleInst = ((IRoleInst)parentRoleInst);
				List<IVOMng> res = new ArrayList<IVOMng>();
				// Maps each VO from getVOsBySpec to its manager; with the base getVOsBySpec
				// returning an empty list, the result here is empty unless a subclass overrides
				// it.
				for(IVO vo:this.getVOsBySpec(nodeInst, voSpec)) {
					res.add(roleInst.getVOMng(vo));
				}
				return res;
			}
			else
				parentRoleInst = parentRoleInst.getParent();
		}
		
		return new ArrayList<IVOMng>();
	}
	
	public List<IVOMng> getVOMngsByRole(INodeInst nodeInst,IRole role) {
		INodeInst parentRoleInst = nodeInst.getParent();
		while(parentRoleInst != null) {
			if(parentRoleInst instanceof IRoleInst) {
				IRoleInst roleInst = ((IRoleInst)parentRoleInst);
				List<IVOMng> res = new ArrayList<IVOMng>();
				// Same mapping as getVOMngsBySpec, driven by getVOsByRole, which is empty in this
				// base class.
				for(IVO vo:this.getVOsByRole(nodeInst, role)) {
					res.add(roleInst.getVOMng(vo));
				}
				return res;
			}
			else
				parentRoleInst = parentRoleInst.getParent();
		}
		
		return new ArrayList<IVOMng>();
	}
	
	public List<IVOMng> getVOMngs(INodeInst nodeInst) {
		INodeInst parentRoleInst = nodeInst.getParent();
		while(parentRoleInst != null) {
			if(parentRoleInst instanceof IRoleInst) {
				return ((IRoleInst)parentRoleInst).getVOMngsBySpec(this); 
			}
			else
				parentRoleInst = parentRoleInst.getParent();
		}
				
		return new ArrayList<IVOMng>();
	}
	/**
	 * Base versions return a new empty list on every call; subclasses supply real filtering.
	 */
	public List<IVO> getVOsBySpec(INodeInst nodeInst,ISpec voSpec) {
		return new ArrayList<IVO>();
	}
	
	public List<IVO> getVOsByRole(INodeInst nodeInst,IRole role) {
		return new ArrayList<IVO>();
	}
}
