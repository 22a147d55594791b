/*
 * Root VO manager that sits at the top of its tree and buffers refresh requests. Tab ids and panel
 * instances gather in sets, so duplicates collapse and their order is unspecified; each getter
 * returns a snapshot and then clears the set, so each request is handed out once.
 */
package dalroria.app.node.vonode.impl;

import dalroria.app.node.INode;
import dalroria.app.node.INodeInst;
import dalroria.app.node.role.IRoleInst;
import dalroria.app.node.vonode.IRootVOMng;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RootVOMng extends VOMng implements IRootVOMng {
	public Set<String> refreshTabIds = new HashSet<String>();
	public Set<IRoleInst> refreshPanels = new HashSet<IRoleInst>();
	public String action_type = "";
	
	public RootVOMng(INode spec,INodeInst parent) {
		super(spec,parent);
		// Whatever parent is passed in, the root has no parent and is its own root.
		this.parent = null;
		this.root = this;
	}
	public void addRefreshTabId(String tab_id) {
		// Null or blank ids are ignored, but a kept id is stored untrimmed.
		if(tab_id != null && !tab_id.trim().isEmpty())
			this.refreshTabIds.add(tab_id);
	}
	public String[] getRefreshTabIds() {
		String[] tabIds = this.refreshTabIds.toArray(new String[0]);
		// Draining read: a second call with no adds in between returns an empty array.
		this.refreshTabIds.clear();
		return tabIds;
	}
	
	public void addRefreshPanel(IRoleInst panelInst) {
		this.refreshPanels.add(panelInst);
	}
	public List<IRoleInst> getRefreshPanels() {
		List<IRoleInst> panelInsts = new ArrayList<IRoleInst>(this.refreshPanels);
		// Copies before clearing, so the returned list stays intact after the set is emptied.
		this.refreshPanels.clear();
		return panelInsts;
	}
	@Override
	public void setActionType(String action_type) {
		this.action_type = action_type;
	}
	@Override
	public String getActionType() {
		return this.action_type;
	}
}
