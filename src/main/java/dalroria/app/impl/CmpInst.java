/*
 * Runtime instance of a component under a parent node. It tracks validity, visibility, a read-only
 * flag, element bounds and optional extension data. When the component implements INeedState, each
 * state setter fires an expire event. It also calls onStateChanged unless an add is in progress or
 * a validation is running. validState runs the component rule, notifies each ancestor, dispatches
 * a valid event and uses isValidStating to block reentry.
 */
package dalroria.app.impl;

import dalroria.app.GlobalIDMng;
import dalroria.app.ICmp;
import dalroria.app.ICmpInst;
import dalroria.app.INeedExtData;
import dalroria.app.INeedState;
import dalroria.app.event.EventHelper;
import dalroria.app.node.INodeInst;
import dalroria.app.node.vonode.IRootVOMng;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class CmpInst implements ICmpInst {
	private static final Logger logger = Logger.getLogger(CmpInst.class);
	protected ICmp cmp;
	protected IRootVOMng root;
	protected INodeInst parent;
	protected HashMap<String, Object> extData;

	public CmpInst(ICmp cmp, INodeInst parent) {
		this.cmp = cmp;
		this.parent = parent;
		// Root is taken from the parent; without a parent it stays null.
		if (parent != null) {
			this.root = parent.getRoot();
		}

		// Only INeedExtData components get a map; for the others getExt returns null and setExt
		// drops the data.
		if (this.cmp instanceof INeedExtData) {
			extData = new HashMap<String, Object>();
		}
	}


	@Override
	public String getId() {
		return cmp.getId();
	}
	protected String fullId = GlobalIDMng.getInstance().regObj(this);

	public String getFullId() {
		return fullId;
	}

	public String getName() {
		return cmp.getName();
	}

	@Override
	public String getValName() {
		return cmp.getValName(this);
	}

	public ICmp getCmp() {
		return cmp;
	}

	public IRootVOMng getRoot() {
		return root;
	}

	public INodeInst getParent() {
		return parent;
	}

	/**
	 * isStateValid caches a finished validation; isValidStating is true only while validState
	 * runs.
	 */
	boolean isStateValid = false;
	boolean isValidStating = false;

	public void inValidState() {
		if (!(getCmp() instanceof INeedState)) {
			return;
		}
		// There is nothing to expire if the state was never validated. Expiring during a
		// validation is ignored so the running pass is not undone.
		if (!isStateValid)
			return;

		if (isValidStating)
			return;

		isStateValid = false;
		EventHelper.getInstance().dispatchExpireInstEvent(this);
	}

	public void validState() {
		if (!(getCmp() instanceof INeedState)) {
			// Components without state rules still report changes, except while an add is in
			// progress.
			if (!isAddingCmpInst()) {
				getCmp().onStateChanged(this);
			}
			return;
		}
		if (isStateValid)
			return;

		if (isValidStating)
			return;

		// Set before the rules run. Setters they call then skip onStateChanged, and setIsReadOnly
		// and inValidState do not re-enter.
		isValidStating = true;
		getCmp().validState(this);

		// Walks each ancestor up to the root, letting each node's component react to this
		// instance's state.
		for (INodeInst pNode = getParent(); pNode != null; pNode = pNode.getParent()) {
			pNode.getCmp().onValidChildState(this, pNode);
		}

		EventHelper.getInstance().dispatchValidInstEvent(this);

		if (!isAddingCmpInst())
			getCmp().onStateChanged(this);

		// Set only at the end, so the event listeners and onStateChanged still see isStateValid
		// false and isValidStating true.
		isStateValid = true;
		isValidStating = false;
	}

	@Override
	public boolean isValidStating() {
		return isValidStating;
	}

	protected boolean isVisuable = true;

	public boolean isVisuable() {
		return isVisuable;
	}

	public void setIsVisuable(boolean isVisuable) {

		if (!(getCmp() instanceof INeedState)) {
			return;
		}
		this.isVisuable = isVisuable;
		// The component hook runs before listeners get the expire event; isStateValid itself is
		// left unchanged.
		getCmp().onExprieInst(this);
		EventHelper.getInstance().dispatchExpireInstEvent(this);
		if (!isAddingCmpInst() && !isValidStating())
			getCmp().onStateChanged(this);
	}

	protected boolean isReadOnly = false;

	public boolean isReadOnly() {
		return isReadOnly;
	}


	public void setIsReadOnly(boolean isReadOnly) {
		if (!(getCmp() instanceof INeedState)) {
			return;
		}

		// During a validation the rule's value is stored directly; otherwise the state is
		// recomputed first.
		if (isValidStating()) {
			this.isReadOnly = isReadOnly;
			return;
		}

		// Forces a fresh validation whose rules may set isReadOnly. The caller's value is then
		// stored anyway, and a mismatch only writes a debug log.
		inValidState();
		validState();

		if (this.isReadOnly != isReadOnly) {
			logger.debug("CompInst.setIsReadOnly(boolean isReadOnly).00001：输入的isReadOnly和业务规则表决的结果是冲突的");
		}
		this.isReadOnly = isReadOnly;
	}

	protected int minEls = 0;

	public int getMinEls() {
		return minEls;
	}

	public void setMinEls(int minEls) {
		if (!(getCmp() instanceof INeedState)) {
			return;
		}
		this.minEls = minEls;
		getCmp().onExprieInst(this);
		EventHelper.getInstance().dispatchExpireInstEvent(this);
		if (!isAddingCmpInst() && !isValidStating())
			getCmp().onStateChanged(this);
	}

	/**
	 * The default upper bound is 100; Cmp.onValidState sets the bounds to 0 and 1 when it runs.
	 */
	protected int maxEls = 100;

	public int getMaxEls() {
		return maxEls;
	}

	public void setMaxEls(int maxEls) {
		if (!(getCmp() instanceof INeedState)) {
			return;
		}
		this.maxEls = maxEls;
		getCmp().onExprieInst(this);
		EventHelper.getInstance().dispatchExpireInstEvent(this);
		if (!isAddingCmpInst() && !isValidStating())
			getCmp().onStateChanged(this);
	}

	public boolean isStateValid() {
		return isStateValid;
	}

	@Override
	public Object getExt(String id) {
		if (extData != null)
			return extData.get(id);
		return null;
	}

	@Override
	public void setExt(String id, Object data) {
		// Without a map nothing is stored or fired. With one, the data is stored even for
		// components without INeedState, which fire no events.
		if (extData != null) {
			extData.put(id, data);
		} else {
			return;
		}
		if (!(getCmp() instanceof INeedState)) {
			return;
		}
		getCmp().onExprieInst(this);
		EventHelper.getInstance().dispatchExpireInstEvent(this);
		if (!isAddingCmpInst() && !isValidStating())
			getCmp().onStateChanged(this);
	}

	boolean isAddingCmpInst;

	/**
	 * True if this flag or the parent's isAddingCmpInst is set; an instance without a parent uses
	 * its own flag alone.
	 */
	public boolean isAddingCmpInst() {
		if (getParent() != null) {
			if (isAddingCmpInst || getParent().isAddingCmpInst()) 
				return true;
			else
				return false;
		} else {
			return isAddingCmpInst;
		}
	}

	public void setIsAddingCmpInst(boolean isAddingCmpInst) {
		this.isAddingCmpInst = isAddingCmpInst;
	}

	@Override
	public boolean isAddingVO() {
		// VO status questions are answered by the parent node, so an instance without a parent
		// throws NullPointerException here.
		return this.getParent().isAddingVO();
	}

	@Override
	public boolean isLoadingVO() {
		return this.getParent().isLoadingVO();
	}

	@Override
	public boolean isDelingVO() {
		return this.getParent().isDelingVO();
	}

}
