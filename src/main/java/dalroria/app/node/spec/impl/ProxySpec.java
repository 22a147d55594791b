/*
 * Forwards nearly every ISpec call to an inner spec while keeping its own parent, root and
 * optional component data, so one inner definition can appear at another place in the tree. The
 * inner spec is transient: readObject resolves it again through the subclass's getInnerSpec after
 * default deserialization, so only cmpData, root and parent are serialized. Mutators such as
 * addAttr, addChildRole or addChildSpec change the inner spec itself, not the proxy.
 */
package dalroria.app.node.spec.impl;

import dalroria.app.ICmpInst;
import dalroria.app.action.IAction;
import dalroria.app.attr.IAttr;
import dalroria.app.attr.IAttrInst;
import dalroria.app.meta.IVOMeta;
import dalroria.app.node.INode;
import dalroria.app.node.INodeInst;
import dalroria.app.node.role.IRole;
import dalroria.app.node.role.IRoleInst;
import dalroria.app.node.spec.ISpec;
import dalroria.app.node.spec.ISpecInst;
import dalroria.app.node.vonode.IVOMng;
import dalroria.app.vo.IVO;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public abstract class ProxySpec implements ISpec{
	/**
	 * Target of every forwarded call; while it is null any forwarding method throws
	 * NullPointerException. In the shown code only readObject assigns it, so a subclass has to set
	 * it before first use.
	 */
	protected transient ISpec innerSpec;
	/**
	 * Component data set on the proxy; when null, getCmpData falls back to the inner spec's data.
	 */
	protected IVO cmpData;
	/**
	 * Root and parent are kept locally rather than forwarded, so getRoot and getParent describe
	 * the proxy's own position, while getFullId still comes from the inner spec.
	 */
	protected ISpec root;
	protected INode parent;

	/**
	 * Ignored: getId always reports the inner spec's id, so the proxy cannot be renamed.
	 */
	@Override
	public void setId(String id) {}

	@Override
	public void setCmpData(IVO tplVO) {
		this.cmpData = tplVO;
	}

	/**
	 * Empty: init is not forwarded, so calling it on the proxy leaves the inner spec untouched.
	 */
	@Override
	public void init() {}

	/**
	 * Supplies the inner spec; readObject calls it after the non-transient fields are restored, so
	 * it may rely on cmpData, root and parent.
	 */
	protected abstract ISpec getInnerSpec();

	// the transient inner spec is resolved again after deserialization
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
		// Must run first so the fields getInnerSpec may read are already restored.
		in.defaultReadObject();
		innerSpec = getInnerSpec();
	}

	/**
	 * Writes only the default serializable fields; innerSpec, being transient, is left out.
	 */
	public void writeObject(ObjectOutputStream out) throws IOException{
		out.defaultWriteObject();
	}

	@Override
	public IVO getCmpData() {
		// Example: a proxy given its own template VO returns that VO; with cmpData null it returns
		// whatever the inner spec holds.
		if(cmpData != null)
			return cmpData;
		return innerSpec.getCmpData();
	}

	@Override
	public String getId() {
		return innerSpec.getId();
	}

	@Override
	public String getName() {
		return innerSpec.getName();
	}

	@Override
	public IVO newEmptyVO(INodeInst parentNodeInst) {
		return innerSpec.newEmptyVO(parentNodeInst);
	}

	@Override
	public String getValName(ICmpInst tplInst) {
		return innerSpec.getValName(tplInst);
	}

	@Override
	public IVOMng newVOMng(INodeInst parentNodeInst, IVO vo) {
		return innerSpec.newVOMng(parentNodeInst, vo);
	}

	@Override
	public ISpecInst preNewInst(INodeInst parentNodeInst) {
		return innerSpec.preNewInst(parentNodeInst);
	}

	@Override
	public void onValidState(ICmpInst tplInst) {
		innerSpec.onValidState(tplInst);
	}

	/**
	 * Passes a VO manager to the inner spec's postNewInst, alongside the INodeInst overload
	 * further down.
	 */
	public void postNewInst(IVOMng childVOMng) {
		innerSpec.postNewInst(childVOMng);
	}

	@Override
	public void setParent(INode parent) {
		this.parent = parent;
	}

	@Override
	public void preDelVO(IVOMng childVOMng) {
		innerSpec.preDelVO(childVOMng);
	}

	@Override
	public void postDelVO(IVOMng childVOMng) {
		innerSpec.postDelVO(childVOMng);
	}

	@Override
	public ISpec getRoot() {
		return this.root;
	}

	@Override
	public IRoleInst newChildRoleInst(INodeInst nodeInst, IRole childRole) {
		return innerSpec.newChildRoleInst(nodeInst, childRole);
	}

	@Override
	public void setRoot(ISpec root) {
		this.root = root;
	}

	@Override
	public IVOMeta getVOMeta() {
		return innerSpec.getVOMeta();
	}

	@Override
	public INode getParent() {
		return this.parent;
	}

	@Override
	public List<IRole> getChildRoles() {
		return innerSpec.getChildRoles();
	}

	/**
	 * Adds to the inner spec, so the role is visible through the inner spec and every proxy
	 * wrapping it.
	 */
	@Override
	public void addChildRole(IRole role) {
		innerSpec.addChildRole(role);
	}

	@Override
	public void delChildRole(IRole role) {
		innerSpec.delChildRole(role);
	}

	/**
	 * Taken from the inner spec, so it reflects the inner spec's place in the tree even though
	 * getParent returns the proxy's own parent.
	 */
	@Override
	public String getFullId() {
		return innerSpec.getFullId();
	}

	@Override
	public void validState(ICmpInst tplInst) {
		innerSpec.validState(tplInst);
	}

	@Override
	public ISpec getChildSpecById(String id) {
		return innerSpec.getChildSpecById(id);
	}

	@Override
	public IRole getChildRoleById(String id) {
		return innerSpec.getChildRoleById(id);
	}

	@Override
	public void onStateChanged(ICmpInst tplInst) {
		innerSpec.onStateChanged(tplInst);
	}

	@Override
	public List<IAttr> getAttrs() {
		return innerSpec.getAttrs();
	}

	@Override
	public void addAttr(IAttr attr) {
		innerSpec.addAttr(attr);
	}

	@Override
	public void onExprieInst(ICmpInst tplInst) {
		innerSpec.onExprieInst(tplInst);
	}

	@Override
	public void delAttr(IAttr attr) {
		innerSpec.delAttr(attr);
	}

	@Override
	public IAttr getAttrById(String id) {
		return innerSpec.getAttrById(id);
	}

	@Override
	public List<IAction> getActions() {
		return innerSpec.getActions();
	}

	@Override
	public void addAction(IAction action) {
		innerSpec.addAction(action);
	}

	@Override
	public void delAction(IAction action) {
		innerSpec.delAction(action);
	}

	@Override
	public IAction getActionById(String id) {
		return innerSpec.getActionById(id);
	}

	@Override
	public void onValidChildState(ICmpInst childTplInst, INodeInst nodeInst) {
		innerSpec.onValidChildState(childTplInst, nodeInst);
	}

	@Override
	public void onModChildAttrVal(IAttrInst childAttrInst, String newVal, String oldVal, INodeInst nodeInst) {
		innerSpec.onModChildAttrVal(childAttrInst, newVal, oldVal, nodeInst);
	}

	@Override
	public void postNewInst(INodeInst nodeInst) {
		innerSpec.postNewInst(nodeInst);
	}

	/**
	 * Counting and message text are entirely the inner spec's; the proxy adds nothing to the
	 * message buffer.
	 */
	@Override
	public int checkMinMax(INodeInst nodeInst, StringBuffer message) {
		return innerSpec.checkMinMax(nodeInst, message);
	}

	@Override
	public void onPreNewChildVO(IVOMng childVO, INodeInst nodeInst) {
		innerSpec.onPreNewChildVO(childVO, nodeInst);
	}

	@Override
	public void onPostNewChildVO(IVOMng childVO, INodeInst nodeInst) {
		innerSpec.onPostNewChildVO(childVO, nodeInst);
	}

	@Override
	public void onPreDelChildVO(IVOMng childVO, INodeInst nodeInst) {
		innerSpec.onPreDelChildVO(childVO, nodeInst);
	}

	@Override
	public void onPostDelChildVO(IVOMng childVO, INodeInst nodeInst) {
		innerSpec.onPostDelChildVO(childVO, nodeInst);
	}

	@Override
	public IVO getVOsById(INodeInst nodeInst, String voId) {
		// Every VO lookup runs against the inner spec with the caller's node instance passed
		// unchanged.
		return innerSpec.getVOsById(nodeInst, voId);
	}

	@Override
	public List<IVO> getVOs(INodeInst nodeInst) {
		return innerSpec.getVOs(nodeInst);
	}

	@Override
	public IVOMng getVOMngById(INodeInst nodeInst, String voId) {
		return innerSpec.getVOMngById(nodeInst, voId);
	}

	@Override
	public IVOMng getVOMng(INodeInst nodeInst, IVO vo) {
		return innerSpec.getVOMng(nodeInst, vo);
	}

	@Override
	public List<IVOMng> getVOMngsBySpec(INodeInst nodeInst, ISpec voSpec) {
		return innerSpec.getVOMngsBySpec(nodeInst, voSpec);
	}

	@Override
	public List<IVOMng> getVOMngsByRole(INodeInst nodeInst, IRole role) {
		return innerSpec.getVOMngsByRole(nodeInst, role);
	}

	@Override
	public List<IVOMng> getVOMngs(INodeInst nodeInst) {
		return innerSpec.getVOMngs(nodeInst);
	}

	@Override
	public List<IVO> getVOsBySpec(INodeInst nodeInst, ISpec voSpec) {
		return innerSpec.getVOsBySpec(nodeInst, voSpec);
	}

	@Override
	public List<IVO> getVOsByRole(INodeInst nodeInst, IRole role) {
		return innerSpec.getVOsByRole(nodeInst, role);
	}

	@Override
	public IRoleInst getChildRoleInst(INodeInst nodeInst, IRole childRole) {
		return innerSpec.getChildRoleInst(nodeInst, childRole);
	}

	@Override
	public ISpecInst getChildSpecInstById(INodeInst nodeInst, String childSpecId) {
		return innerSpec.getChildSpecInstById(nodeInst, childSpecId);
	}

	@Override
	public IRoleInst getChildRoleInstById(INodeInst nodeInst, String childRoleId) {
		return innerSpec.getChildRoleInstById(nodeInst, childRoleId);
	}

	/**
	 * Returns the inner spec's child list; child specs added through the proxy appear here too,
	 * since addChildSpec also forwards.
	 */
	@Override
	public List<ISpec> getChildSpes() {
		return innerSpec.getChildSpes();
	}

	@Override
	public void addChildSpec(ISpec spec) {
		innerSpec.addChildSpec(spec);
	}

	@Override
	public void delChildSpec(ISpec spec) {
		innerSpec.delChildSpec(spec);
	}

	@Override
	public ISpecInst getChildSpecInst(INodeInst nodeInst, ISpec spec) {
		return innerSpec.getChildSpecInst(nodeInst, spec);
	}

	@Override
	public ISpecInst newChildSpecInst(INodeInst nodeInst, ISpec spec) {
		return innerSpec.newChildSpecInst(nodeInst, spec);
	}

	/**
	 * Called after a new VO manager is built; the hook runs on the inner spec only.
	 */
	@Override
	public void postNewVOMng(IVOMng voMng) {
		innerSpec.postNewVOMng(voMng);
	}

}
