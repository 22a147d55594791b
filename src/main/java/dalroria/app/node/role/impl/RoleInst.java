/*
 * Holds one live instance of a role under a parent node instance and forwards every VO operation
 * to its role (its Cmp), passing itself so the role can reach its parents and VOs. It also keeps a
 * string attribute cache, present only when the role implements INeedAttr, and a map from tab id
 * to the role instances embedded as panels, created on first use.
 */
package dalroria.app.node.role.impl;

import dalroria.app.INeedAttr;
import dalroria.app.node.INode;
import dalroria.app.node.INodeInst;
import dalroria.app.node.impl.NodeInst;
import dalroria.app.node.role.IRole;
import dalroria.app.node.role.IRoleInst;
import dalroria.app.node.spec.ISpec;
import dalroria.app.node.vonode.IVOMng;
import dalroria.app.vo.IVO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 比如输入框内含有String属性值的简单角色，会在工厂创建时创建
 */
public class RoleInst extends NodeInst implements IRoleInst {
	
	protected Map<String, String> attrValCache;
	
	public RoleInst(INode spec,INodeInst parent) {
		super(spec,parent);
		if(spec instanceof INeedAttr){
			attrValCache = new HashMap<String,String>();
		}
	}

	@Override
	public IRole getCmp() {
		return (IRole) cmp;
	}
	
	@Override
	public String get(String id) {
		// Without a cache (role not INeedAttr) every id reads as the empty string; with one, an id
		// never set returns null.
		if(attrValCache==null)return "";
		return attrValCache.get(id);
	}

	@Override
	public void set(String id, String newVal) {
		// Writes are silently dropped when the role has no attribute cache.
		if(attrValCache!=null)attrValCache.put(id, newVal);
	}
	
	@Override
	public List<IVO> getVOs(){
		return getCmp().getVOs(this);
	}
	
	@Override
	public IVOMng addVO(ISpec voSpec) {
		return getCmp().addVO(this, voSpec);
	}

	@Override
	public IVOMng delVO(IVOMng voMng) {
		return getCmp().delVO(this, voMng);
	}

	@Override
	public IVOMng getVOMng(IVO vo) {
		return getCmp().getVOMng(this, vo);
	}
	
	@Override
	public int checkMinMax(StringBuffer message) {
		return getCmp().checkMinMax(this,message);
	}
	
	/**
	 * Keyed by tab id; each list holds the panel instances of that tab, and callers fill it
	 * through getPanelInstsMap.
	 */
	public Map<String,List<? extends IRoleInst>> panelInstsMap = null;
	
	@Override
	public Map<String,List<? extends IRoleInst>> getPanelInstsMap(){
		if (panelInstsMap == null) {
			panelInstsMap = new HashMap<String,List<? extends IRoleInst>>();
		}
		return panelInstsMap;
	}
	
	@Override
	public List<? extends IRoleInst> getPanelInstsByTabId(String tab_id){
		if (panelInstsMap == null) {
			panelInstsMap = new HashMap<String,List<? extends IRoleInst>>();
		}
		// Creates the empty map if needed but still returns null for a tab id that has no entry.
		return panelInstsMap.get(tab_id);
	}

	/**
	 * 在所有选项卡中按panel_id查找内嵌的RoleInst
	 * @param panel_id 要查找的panel_id
	 * @return 找不到时返回null
	 */
	@Override
	public IRoleInst getPanelInstByPanelId(String panel_id) {
		// A null or blank id returns null without scanning.
		if(panelInstsMap==null || panel_id==null || panel_id.trim().isEmpty())return null;
		Set <Map.Entry<String,List<? extends IRoleInst>>>set = panelInstsMap.entrySet();
		Iterator <Map.Entry<String,List<? extends IRoleInst>>>itr = set.iterator();
		// Tabs are visited in HashMap order, so if two tabs hold the same panel id, which one is
		// returned is not fixed.
		while(itr.hasNext()){
			Map.Entry<String,List<? extends IRoleInst>> entry = itr.next();
			List<? extends IRoleInst> panelInsts = entry.getValue();
			for(IRoleInst panelInst:panelInsts){
				if(panel_id.equals(panelInst.getId())){
					return panelInst;
				}
			}
		}
		return null;
	}

	@Override
	public IRoleInst getPanelInstByTabPanelId(String tab_id,
			String panel_id) {
		if(panelInstsMap==null || tab_id==null || tab_id.trim().isEmpty() || panel_id==null || panel_id.trim().isEmpty())return null;
		// Only the given tab is searched, unlike getPanelInstByPanelId.
		List<? extends IRoleInst> panelInsts = panelInstsMap.get(tab_id);
		if(panelInsts==null || panelInsts.isEmpty())return null;
		for(IRoleInst panelInst:panelInsts){
			if(panel_id.equals(panelInst.getId())){
				return panelInst;
			}
		}
		return null;
	}

}
