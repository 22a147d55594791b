/*
 * Abstract base for component definitions that holds a parent, a root spec and a VO whose id and
 * name it exposes. Instances hand their state work to this class. validState runs onValidState
 * only when the instance's component implements INeedState. The default onValidState resets an
 * instance to editable and visible, with zero to one elements.
 */
package dalroria.app.impl;

import dalroria.app.GlobalIDMng;
import dalroria.app.ICmp;
import dalroria.app.ICmpInst;
import dalroria.app.INeedState;
import dalroria.app.node.INode;
import dalroria.app.node.spec.ISpec;
import dalroria.app.vo.IVO;

public abstract class Cmp implements ICmp {
	protected INode parent;
	protected ISpec root;

	public void setId(String id) {
	}

	public INode getParent() {
		return parent;
	}

	public void setParent(INode parent) {
		this.parent = parent;
	}

	public ISpec getRoot() {
		return this.root;
	}

	public void setRoot(ISpec root) {
		this.root = root;
	}

	protected IVO cmpData;

	public void setCmpData(IVO tplVO) {
		cmpData = tplVO;
	}

	public IVO getCmpData() {
		return cmpData;
	}

	public String getId() {
		return cmpData.getId();
	}

	public String getName() {
		return cmpData.getName();
	}

	/**
	 * Registered with the global id manager when the object is constructed, so getFullId works
	 * before init is called.
	 */
	protected String fullId = GlobalIDMng.getInstance().regObj(this);

	public String getFullId() {
		return fullId;
	}

	public abstract void init();

	@Override
	public void onValidState(ICmpInst tplInst) {
		tplInst.setIsReadOnly(false);
		tplInst.setIsVisuable(true);
		tplInst.setMinEls(0);
		tplInst.setMaxEls(1);
	}

	@Override
	public void validState(ICmpInst tplInst) {
		// Tests the instance's own component, which need not be this one, and calls that
		// component's hook.
		if (!(tplInst.getCmp() instanceof INeedState)) {
			return;
		}
		tplInst.getCmp().onValidState(tplInst);
	}

	public void onExprieInst(ICmpInst tplInst){
	};

}
