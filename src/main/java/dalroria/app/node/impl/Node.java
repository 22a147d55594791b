/*
 * Runtime node definitions are modelled here: each holds lists of attribute, action, child-role
 * and child-spec definitions and creates their runtime instances. A child instance is made in four
 * steps: the child's preNewInst builds it, it is attached to the parent instance, validState runs,
 * then postNewInst fills it. For a node, postNewInst creates one action, attribute and child-role
 * instance per definition. onStateChanged always runs the subclass hook, but passes the change
 * down to child instances only while a VO is being added or loaded. Lookups scan lists linearly
 * and return the first match or null.
 */
package dalroria.app.node.impl;

import dalroria.app.ICmpInst;
import dalroria.app.action.IAction;
import dalroria.app.action.IActionInst;
import dalroria.app.attr.IAttr;
import dalroria.app.attr.IAttrInst;
import dalroria.app.impl.Cmp;
import dalroria.app.node.INode;
import dalroria.app.node.INodeInst;
import dalroria.app.node.role.IRole;
import dalroria.app.node.role.IRoleInst;
import dalroria.app.node.spec.ISpec;
import dalroria.app.node.spec.ISpecInst;
import dalroria.app.node.vonode.IVOMng;
import dalroria.app.vo.IVO;

import java.util.ArrayList;
import java.util.List;

public abstract class Node extends Cmp implements INode{
	@Override
	public abstract void init();
    
	/**
     * 节点下定义的属性
     */
	private List<IAttr> attrs = new ArrayList<IAttr>();
	
	/**
	 * Returns the backing list itself, not a copy; postNewInst iterates it, so entries added here
	 * appear in every instance created afterwards.
	 */
	public List<IAttr> getAttrs(){
		return attrs;
	}
	
	/**
	 * 节点定义属性
	 */
	public void addAttr(IAttr attr){
		attrs.add(attr);
	}
	
	/**
	 * 节点删除属性
	 */
	public void delAttr(IAttr attr){
		// Removal uses equals and drops only the first match; an absent attribute leaves the list
		// unchanged.
		attrs.remove(attr);
	}

	/**
	 * 节点下定义的action
	 */
	private List<IAction> actions = new ArrayList<IAction>();
	
	/**
	 * 获得action
	 */
	public List<IAction> getActions(){
		return actions;
	}
	
	/**
	 * 增加action
	 */
	public void addAction(IAction action){
		actions.add(action);
	}
	
	/**
	 * 删除action
	 */
	public void delAction(IAction action){
		actions.remove(action);
	}
	
	//节点的子角色
	protected List<IRole> childRoles = new ArrayList<IRole>();
	
	//获得子角色集合
	public List<IRole> getChildRoles(){
		return childRoles;
	}
	
	//增加子角色
	public void addChildRole(IRole c){
		childRoles.add(c);
	}
	
	//删除子角色
	public void delChildRole(IRole c){
		childRoles.remove(c);
	}
	
	/**
	 * 根据关系id查询关系
	 */
	public IRole getChildRoleById(String id){
		// The first role whose id equals the argument wins, so a later role with a duplicate id is
		// never found; a role whose getId returns null throws NullPointerException here.
		for(IRole r : childRoles){
			if(r.getId().equals(id)){
				return r;
			}
		}
		return null;
	}
	
	//节点的子spec
	protected List<ISpec> childSpecs = new ArrayList<ISpec>();
	
	/**
	 * 根据specId获取子spec
	 * 没有返回null
	 */
	public ISpec getChildSpecById(String id){
		for(ISpec s : childSpecs){
			if(s.getId().equals(id)){
				return s;
			}
		}
		return null;
	}
	
	//获得子spec
	public List<ISpec> getChildSpes(){
		return childSpecs;
	}
	
	//增加子spec
	public void addChildSpec(ISpec s){
		childSpecs.add(s);
	}
	
	//删除子spec
	public void delChildSpec(ISpec s){
		childSpecs.remove(s);
	}
	
	/**
	 * 返回实例的名称
	 */
	public String getValName(ICmpInst tplInst){
		// Default display value is the instance's own name; subclasses may override to derive it
		// differently.
		return tplInst.getName();
	}
	
	/**
	 * 子节点状态变化
	 */
	public void onValidChildState(ICmpInst childInst,INodeInst parentNodeInst){
		//默认没有实现
	}
	
	/**
	 * 子节点的属性发生了改变
	 */
	public void onModChildAttrVal(IAttrInst attrInst,String newVal ,String oldVal ,INodeInst parentNodeInst){
		//默认没有实现
	}
	
	/**
	 * 检测子vo的最小和最大值
	 * 1，当前vo数量 > min 并且 当前vo数量 < max 波动0
	 * 2，当前vo数量 = min 波动-1
	 * 3，当前vo数量 = max 波动+1
	 * 4, 当前vo数量 < min 波动-2
	 * 5，当前vo数量 > max 波动+2
	 */
	public int checkMinMax(INodeInst nodeInst,StringBuffer message){
		// Example with min 1 and max 5: size 3 returns 0 with no message; size 1 returns -1; size
		// 5 returns 1; size 0 returns -2; size 6 returns 2. The message is appended only when size
		// is outside the open range. When min equals max and size equals both, the min test runs
		// first, so -1 is returned.
		int size = nodeInst.getVOs().size();
		if(size > nodeInst.getMinEls() && size < nodeInst.getMaxEls()){
			return 0;
		}
		if(message != null){
			message.append(getName())
			       .append("的最小数量为 ")
			       .append(nodeInst.getMinEls())
			       .append(" 最大数量为 ")
			       .append(nodeInst.getMaxEls())
			       .append(" 目前已经实例化了")
			       .append(size)
			       .append("个");
		}
		if(size == nodeInst.getMinEls()){
			return -1;
		}
		else if(size == nodeInst.getMaxEls()){
			return 1;
		}
		else if(size < nodeInst.getMinEls()){
			return -2;
		}
		else if(size > nodeInst.getMaxEls()){
			return 2;
		}
		return 0;
	}
	
	/**
	 * 新增或加载vo时，将状态变化传递给属性、action和子角色实例
	 */
	@Override
	public void onStateChanged(ICmpInst cmpInst) {
		// The cast requires that the caller pass a node instance; the subclass hook runs on every
		// call, while propagation happens only during VO add or load.
		INodeInst nodeInst = (INodeInst)cmpInst;
		doOnStateChanged(nodeInst);
		if(nodeInst.isAddingVO() || nodeInst.isLoadingVO()){
			for(IAttrInst ai : nodeInst.getAttrInsts()){
				ai.getCmp().onStateChanged(ai);
			}
			for(IActionInst ai : nodeInst.getActionInsts()){
				ai.getCmp().onStateChanged(ai);
			}
			for(INodeInst ni : nodeInst.getChildRoleInsts()){
				ni.getCmp().onStateChanged(ni);
			}
		}
	}
	
	/**
	 * 交由实现类自行处理
	 */
	protected void doOnStateChanged(INodeInst cmpInst) {
		
	}

	@Override
	public ISpecInst newChildSpecInst(INodeInst nodeInst,ISpec spec) {
        // The spec's preNewInst may return null to refuse creation, and then nothing is attached.
        // The adding flag stays set while the instance is attached, validated and
        // post-initialised, and is cleared only afterwards.
        ISpecInst specInst = spec.preNewInst(nodeInst);
        if(specInst == null){
        	return null;
        }
        specInst.setIsAddingCmpInst(true);
        nodeInst.addChildSpecInst(specInst);
		specInst.validState();
    	spec.postNewInst(specInst);
    	specInst.setIsAddingCmpInst(false);
        return specInst;
	}
	
	@Override
	public IRoleInst newChildRoleInst(INodeInst nodeInst,IRole childRole) {
        IRoleInst roleInst = childRole.preNewInst(nodeInst);
        if(roleInst == null){
        	return null;
        }
        // Same sequence as newChildSpecInst, but once the adding flag is cleared, the role
        // instance's own definition also receives onStateChanged.
        roleInst.setIsAddingCmpInst(true);
        nodeInst.addChildRoleInst(roleInst);
        roleInst.validState();
        childRole.postNewInst(roleInst);
        roleInst.setIsAddingCmpInst(false);
        if(!roleInst.isAddingCmpInst()){
        	roleInst.getCmp().onStateChanged(roleInst);
        }
        return roleInst;
	}
	
	@Override
	public abstract INodeInst preNewInst(INodeInst parentNodeInst);
	
	/**
	 * Order is actions, then attributes, then child roles; each goes through nodeInst.new*, which
	 * does nothing when the instance never created the matching list.
	 */
	public void postNewInst(INodeInst nodeInst){
		INode node = nodeInst.getCmp();
		for(IAction ai : node.getActions()){
			nodeInst.newActionInst(ai);
		}
		for(IAttr attr : node.getAttrs()){
			nodeInst.newAttrInst(attr);
		}
		for(IRole c : node.getChildRoles()){
			if(c instanceof IRole){
				nodeInst.newChildRoleInst(c);
			}
		}
	}
	
	/**
	 * 根据role获得role实例
	 */
	@Override
	public IRoleInst getChildRoleInst(INodeInst nodeInst,IRole c){
		// Matches by definition identity (==), not by id, and returns the first instance bound to
		// that role.
		for(IRoleInst r : nodeInst.getChildRoleInsts()){
			if(r.getCmp() == c){
				return r;
			}
		}
		return null;
	}

	@Override
	public ISpecInst getChildSpecInst(INodeInst nodeInst,ISpec spec){
		for(ISpecInst cs : nodeInst.getChildSpecInsts()){
			if(cs.getCmp() == spec){
				return cs;
			}
		}
		return null;
	}
	
	@Override
	public ISpecInst getChildSpecInstById(INodeInst nodeInst,String childSpecId){
		for(ISpecInst s : nodeInst.getChildSpecInsts()){
			// Compares the ids of the instances' definitions, not the instances' own ids.
			if(s.getCmp().getId().equals(childSpecId)){
				return s;
			}
		}
		return null;
	}

	@Override
	public IRoleInst getChildRoleInstById(INodeInst nodeInst,String childRoleId){
		for(IRoleInst r : nodeInst.getChildRoleInsts()){
			if(r.getCmp().getId().equals(childRoleId)){
				return r;
			}
		}
		return null;
	}
	
	@Override
	public List<IVO> getVOs(INodeInst nodeInst) {
		// Base version yields null; checkMinMax calls size() on getVOs, so a subclass must
		// override this before checkMinMax is used through NodeInst.
		return null;
	}
	
	/**
	 * Empty hooks around creating or deleting child VOs; subclasses override the ones they need.
	 */
	@Override
	public void onPreNewChildVO(IVOMng childNodeVOMng, INodeInst inodeInst){
		
	}
	
	@Override
	public void onPostNewChildVO(IVOMng childNodeVOMng, INodeInst inodeInst){
		
	}
	
	@Override
	public void onPreDelChildVO(IVOMng childNodeVOMng, INodeInst inodeInst){
		
	}
	
	@Override
	public void onPostDelChildVO(IVOMng childNodeVOMng, INodeInst inodeInst){
		
	}
	
	public IAttr getAttrById(String id){
		for(IAttr ia : attrs){
			if(ia.getId().equals(id)){
				return ia;
			}
		}
		return null;
	}

	@Override
	public IAction getActionById(String id) {
		for(IAction ia : actions){
			if(ia.getId().equals(id)){
				return ia;
			}
		}
		return null;
    }
}
