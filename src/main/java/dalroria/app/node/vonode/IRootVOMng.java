/*
 * Contract for a root VO manager that collects tab ids and role panels due for refresh, plus a
 * settable action type label.
 */
package dalroria.app.node.vonode;

import dalroria.app.node.role.IRoleInst;

import java.util.List;

public interface IRootVOMng extends IVOMng {
	public void addRefreshTabId(String name);
	public String[] getRefreshTabIds();
	public void addRefreshPanel(IRoleInst panelInst);
	public List<? extends IRoleInst> getRefreshPanels();
	
	public void setActionType(String actionName);
	public String getActionType();
	
	
	
	
}
