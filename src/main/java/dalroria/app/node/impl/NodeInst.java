/*
 * Runtime instances of node definitions are modelled here, holding lists of attribute, action,
 * child-role and child-spec instances. The constructor creates each list only when the definition
 * implements the matching INeed marker interface. Otherwise the getters return shared empty lists,
 * lookups return null, and add, new and del calls do nothing. Child creation, several lookups and
 * every VO query delegate back to the INode definition with this instance as the argument, so the
 * instance keeps the state and the definition supplies the behaviour.
 */
package dalroria.app.node.impl;

import dalroria.app.INeedAction;
import dalroria.app.INeedAttr;
import dalroria.app.INeedChildRole;
import dalroria.app.INeedChildSpec;
import dalroria.app.action.IAction;
import dalroria.app.action.IActionInst;
import dalroria.app.attr.IAttr;
import dalroria.app.attr.IAttrInst;
import dalroria.app.impl.CmpInst;
import dalroria.app.node.INode;
import dalroria.app.node.INodeInst;
import dalroria.app.node.role.IRole;
import dalroria.app.node.role.IRoleInst;
import dalroria.app.node.spec.ISpec;
import dalroria.app.node.spec.ISpecInst;
import dalroria.app.node.vonode.IVOMng;
import dalroria.app.vo.IVO;
import dalroria.app.vo.impl.VirtualVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NodeInst extends CmpInst implements INodeInst{
	public final static IVO EMPTY_VO = new VirtualVO("-1","-1","-1","-1");
	/**
	 * Shared immutable empty lists from Collections.emptyList; they are returned for lists that
	 * were never created, and calling add on them throws UnsupportedOperationException.
	 */
	public final static List<IAttrInst> EMPTY_ATTR_INSTS = Collections.emptyList();
	public final static List<IActionInst> EMPTY_ACTION_INSTS = Collections.emptyList();
	public final static List<IRoleInst> EMPTY_ROLE_INSTS = Collections.emptyList();
	public final static List<ISpecInst> EMPTY_SPEC_INSTS = Collections.emptyList();
	
	/**
	 * 属性实例
	 */
	protected List<IAttrInst> attrInsts;
	
	/**
	 * action 实例
	 */
	protected List<IActionInst> actionInsts;
	
	/**
	 * 子角色实例
	 */
	private List<IRoleInst> childRoleInsts;

	/**
	 * this 包含的 spec 实例
	 */
	private List<ISpecInst> childSpecInsts;

	/**
	 * Which of the four lists exist is fixed here by the definition's marker interfaces and never
	 * changes afterwards.
	 */
	public NodeInst(INode c,INodeInst parent) {
		super(c,parent);
		if(c instanceof INeedAttr){
			attrInsts = new ArrayList<IAttrInst>();
		}
		if(c instanceof INeedAction){
			actionInsts = new ArrayList<IActionInst>();
		}
		if(c instanceof INeedChildRole){
			childRoleInsts = new ArrayList<IRoleInst>();
		}
		if(c instanceof INeedChildSpec){
			childSpecInsts = new ArrayList<ISpecInst>();
		}
	}

	@Override
	public String getId() {
		return cmp.getId();
	}

	@Override
	public String get(String attr_id) {
		// Values are not stored at this level: get always returns an empty string and set ignores
		// its arguments.
		return "";
	}

	@Override
	public void set(String attr_id, String attr_val) {

	}

	/**
	 * 获得属性实例
	 */
	@Override
	public List<IAttrInst> getAttrInsts() {
		// Returns the live list when it exists, so callers see later additions and can modify it
		// directly.
		if(attrInsts != null){
			return attrInsts;
		}
		return EMPTY_ATTR_INSTS;
	}

	@Override
	public IAttrInst getAttrInstByFullId(String fullId) {
		if(attrInsts == null){
			return null;
		}
		for(IAttrInst item : attrInsts){
			if(item.getFullId().equals(fullId)){
				return item;
			}
		}
		return null;
	}
	
	@Override
	public IAttrInst getAttrInstByFieldName(String fieldName) {
		if(attrInsts == null){
			return null;
		}
		for(IAttrInst ai : attrInsts){
			// Matches on the attribute definition's id, whereas getAttrInst below matches on the
			// instance's own id.
			if(ai.getCmp().getId().equals(fieldName)){
				return ai;
			}
		}
		return null;
	}
	
	/**
	 * 根据attrId获得实例
	 */
	public IAttrInst getAttrInst(String attrId) {
		if(attrInsts == null){
			return null;
		}
		for(IAttrInst ai : attrInsts){
			if(ai.getId().equals(attrId)){
				return ai;
			}
		}
		return null;
	}

	/**
	 * 新建属性实例
	 */
	public void newAttrInst(IAttr cmp){
		if(attrInsts == null){
			return;
		}
		// The result of preNewInst is cast to IAttrInst and added before validState runs; unlike
		// Node.newChildSpecInst, there is no null check and no adding flag.
		IAttrInst cmpInst = (IAttrInst)cmp.preNewInst(this);
		attrInsts.add(cmpInst);
		cmpInst.validState();
	}
	
	public void addAttrInst(IAttrInst cmpInst){
		if(attrInsts == null){
			return;
		}
		attrInsts.add(cmpInst);
	}
	
	public void delAttrInst(IAttrInst cmpInst){
		if(attrInsts == null){
			return;
		}
		attrInsts.remove(cmpInst);
	}

	public List<IActionInst> getActionInsts(){
		if(actionInsts == null){
			return EMPTY_ACTION_INSTS;
		}
		return actionInsts;
	}
	
	/**
	 * 根据actionId获取到actionInst
	 */
	@Override
	public IActionInst getActionInst(String actionId){
		if(actionInsts == null){
			return null;
		}
		for(IActionInst ai : actionInsts){
			if(ai.getId().equals(actionId)){
				return ai;
			}
		}
		return null;
	}
	
	/**
	 * 新建action实例
	 */
	public void newActionInst(IAction action){
		if(actionInsts == null){
			return;
		}
		// Actions are created through newInst, not preNewInst; the instance is added to the list
		// before validState runs.
		IActionInst ai = action.newInst(this);
		actionInsts.add(ai);
		ai.validState();
	}

	public void addActionInst(IActionInst ai){
		if(actionInsts == null){
			return;
		}
		actionInsts.add(ai);
	}
	
	public void delActionInst(IActionInst ai){
		if(actionInsts == null){
			return;
		}
		actionInsts.remove(ai);
	}

	/**
	 * 获得子角色的实例
	 */
	public List<IRoleInst> getChildRoleInsts() {
		if(childRoleInsts == null){
			return EMPTY_ROLE_INSTS;
		}
		return childRoleInsts;
	}
	
	/**
	 * 根据关系获得实例
	 */
	@Override
	public IRoleInst getChildRoleInst(IRole node) {
		// This null check and the one in newChildRoleInst guard delegation. getChildRoleInstById
		// has no guard, but the delegated search iterates getChildRoleInsts, which yields an empty
		// list, so it also returns null.
		if(childRoleInsts == null){
			return null;
		}
		return getCmp().getChildRoleInst(this,node);
	}

	@Override
	public IRoleInst getChildRoleInstById(String childRoleId) {
		return getCmp().getChildRoleInstById(this,childRoleId);
	}

	@Override
	public IRoleInst newChildRoleInst(IRole childRole) {
		if(childRoleInsts == null){
			return null;
		}
		// The definition builds the instance and calls back addChildRoleInst on this object to
		// attach it.
		return getCmp().newChildRoleInst(this,childRole);
	}
	
	public void addChildRoleInst(IRoleInst childRoleInst){
		if(childRoleInsts == null){
			return;
		}
		childRoleInsts.add(childRoleInst);
	}

	@Override
	public List<ISpecInst> getChildSpecInsts() {
		if(childSpecInsts == null){
			return EMPTY_SPEC_INSTS;
		}
		return childSpecInsts;
	}
	
	@Override
	public ISpecInst getChildSpecInst(ISpec spec) {
		if(childSpecInsts == null){
			return null;
		}
		return getCmp().getChildSpecInst(this,spec);
	}

	@Override
	public void addChildSpecInst(ISpecInst specInst) {
		if(childSpecInsts == null){
			return;
		}
		childSpecInsts.add(specInst);
	}

	@Override
	public ISpecInst newChildSpecInst(ISpec spec) {
		// The definition attaches the new spec instance through addChildSpecInst on this object
		// before validating it.
		if(childSpecInsts == null){
			return null;
		}
		return getCmp().newChildSpecInst(this, spec);
	}
	
	@Override
	public ISpecInst getChildSpecInstById(String childSpecId) {
		return getCmp().getChildSpecInstById(this,childSpecId);
	}
	
	@Override
	public INode getCmp(){
		// The cast assumes that the component given to the constructor is an INode, which the
		// constructor's parameter type ensures.
		return (INode)cmp;
	}
	
	@Override
	public IVO getVOById(String voId) {
		return getCmp().getVOsById(this,voId);
	}
	
	/**
	 * 获得当前节点的vo
	 */
	@Override
	public List<IVO> getVOs() {
		return getCmp().getVOs(this);
	}

	@Override
	public IVOMng getVOMngById(String voId) {
		return getCmp().getVOMngById(this,voId);
	}

	/**
	 * 检测vo数量与最小、最大数量的关系
	 */
	@Override
	public int checkMinMax(StringBuffer message){
		// Result codes and message text come from Node.checkMinMax, which reads the minimum and
		// maximum counts back from this instance.
		return getCmp().checkMinMax(this,message);
	}

	@Override
	public IVOMng getVOMng(IVO vo) {
		return getCmp().getVOMng(this,vo);
	}
	
	@Override
	public List<IVOMng> getVOMngsBySpec(ISpec voSpec) {
		return getCmp().getVOMngsBySpec(this,voSpec);
	}

	@Override
	public List<IVOMng> getVOMngsByRole(IRole role) {
		return getCmp().getVOMngsByRole(this,role);
	}

	@Override
	public List<IVOMng> getVOMngs() {
		return getCmp().getVOMngs(this);
	}

	@Override
	public List<IVO> getVOsBySpec(ISpec voSpec) {
		return getCmp().getVOsBySpec(this,voSpec);
	}

	@Override
	public List<IVO> getVOsByRole(IRole role) {
		return getCmp().getVOsByRole(this,role);
	}
}
