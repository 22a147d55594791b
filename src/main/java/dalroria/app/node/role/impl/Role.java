/*
 * Base prototype for a role: it creates RoleInst instances and carries the VO lifecycle that each
 * instance delegates to it. addVO and delVO register or remove the VO in the context session, call
 * the pre and post hooks of every node from the role instance up through its parents, dispatch
 * element events, and delVO then checks the min/max count. getVOMng instead lazily builds a
 * manager for a VO that already exists, without hooks or events. The lookups all filter the list
 * returned by the subclass's getVOs.
 */
package dalroria.app.node.role.impl;

import dalroria.app.error.MinMaxElError;
import dalroria.app.event.EventHelper;
import dalroria.app.event.EventMng;
import dalroria.app.meta.IVOMeta;
import dalroria.app.node.INodeInst;
import dalroria.app.node.impl.Node;
import dalroria.app.node.role.IRole;
import dalroria.app.node.role.IRoleInst;
import dalroria.app.node.spec.ISpec;
import dalroria.app.node.vonode.IVOMng;
import dalroria.app.vo.IVO;

import comx.order.inf.IContext;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>角色是原型类型，只管理一组拥有相同结构 和角色的VO，所有VO管理器(VOMng)都引用角色，用这个对象来维护VO结构和角色
 * 可以将角色理解成java类或者数据库表类别的定义
 */
public abstract class Role extends Node implements IRole {
	
	@Override
	public IRoleInst preNewInst(INodeInst parentNodeInst) {
		return new RoleInst(this,parentNodeInst);
	}
	
	@Override
	public abstract IVOMeta getVOMeta();

	@Override
	public abstract void init();

	@Override
	public IVOMng addVO(IRoleInst roleInst,ISpec voSpec) {
		//1）新建vo
		IVO vo = voSpec.newEmptyVO(roleInst);
		// When the spec yields no VO, nothing is registered and the caller gets null.
		if (vo == null) {
			return null;
		}
		IVOMng childVOMng = newEmptyVOMng(roleInst, vo);
		// The manager is attached to the VO before any hook runs, so getVOMng during the hooks
		// returns this manager rather than building a second one.
		vo.setMng(childVOMng);
		childVOMng.setIsAddingVO(true);
		childVOMng.setIsAddingCmpInst(true);
		
		IContext.getContext().getSession().addVO(vo);
		
		//从本节点起逐级向上通知父节点
		INodeInst parent =roleInst;
		// Walks from this role instance to the root, stopping when getParent returns null, so
		// farther ancestors are notified after nearer nodes.
		while (parent != null) {
			parent.getCmp().onPreNewChildVO(childVOMng, parent);
			parent = parent.getParent();
		}
		EventHelper.getInstance().dispatchPreAddElEvent(roleInst, childVOMng);
		childVOMng.validState();
		
		voSpec.postNewVOMng(childVOMng);
		
		// The adding-component flag is cleared before onStateChanged, while the adding-VO flag
		// stays set until the add event has been dispatched.
		childVOMng.setIsAddingCmpInst(false);

		childVOMng.getCmp().onStateChanged(childVOMng);
		
		parent =roleInst;
		while (parent != null) {
			parent.getCmp().onPostNewChildVO(childVOMng, parent);
			parent = parent.getParent();
		}
		EventHelper.getInstance().dispatchAddElEvent(roleInst, childVOMng);
		
		childVOMng.setIsAddingVO(false);
		return childVOMng;
	}

	@Override
	public IVOMng delVO(IRoleInst roleInst,IVOMng voNodeInst) {
		// The deleting flag stays set through all hooks and events below and is cleared only after
		// the min/max check.
		voNodeInst.setIsDelingVO(true);
		
		voNodeInst.getCmp().preDelVO(voNodeInst);
		//从本节点起逐级向上通知父节点
		INodeInst parent = roleInst;
		while (parent != null) {
			parent.getCmp().onPreDelChildVO(voNodeInst, parent);
			parent = parent.getParent();
		}
		EventHelper.getInstance().dispatchPreDelElEvent(roleInst, voNodeInst);
		// The VO is removed from the session between the pre and post phases, so pre hooks still
		// see it registered.
		IContext.getContext().getSession().delVO(voNodeInst.getVO());
		
		voNodeInst.getCmp().postDelVO(voNodeInst);
		//从本节点起逐级向上通知父节点
		parent = roleInst;
		while (parent != null) {
			parent.getCmp().onPostDelChildVO(voNodeInst, parent);
			parent = parent.getParent();
		}
		EventHelper.getInstance().dispatchDelElEvent(roleInst, voNodeInst);
		
		StringBuffer message = new StringBuffer();
		// Checked after removal, so the count reflects the role without the deleted VO.
		int ret = roleInst.checkMinMax(message);
		// As in KeepLastVORole, a result of -1 is not reported here. Only results below -1, or 2
		// and above, raise an error.
		if(ret < -1 || ret >= 2){
			EventMng.getInstance().addErrorEvent(new MinMaxElError(roleInst, "AgtItemList.addVO.00001", message.toString()));
		}
		
		voNodeInst.setIsDelingVO(false);
		return voNodeInst;
	}

	@Override
	public IVOMng getVOMng(INodeInst nodeInst,IVO vo) {
		IRoleInst roleInst = (IRoleInst) nodeInst;
		// A VO that already has a manager gets it back unchanged; otherwise the new one is built
		// under the loading flag, without session registration, parent hooks or events, and its
		// own Cmp's postNewVOMng runs instead of a spec's.
		if (vo.getMng() != null) {
			return vo.getMng();
		}
		IVOMng voMng = newEmptyVOMng(roleInst, vo);
		vo.setMng(voMng);
		voMng.setIsLoadingVO(true);
		voMng.setIsAddingCmpInst(true);

		
		voMng.validState();
		
		voMng.getCmp().postNewVOMng(voMng);
		
		voMng.setIsAddingCmpInst(false);

		voMng.getCmp().onStateChanged(voMng);
		
		voMng.setIsLoadingVO(false);
		
		return voMng;
	}

	protected abstract IVOMng newEmptyVOMng(IRoleInst roleInst,IVO vo) ;

	@Override
	public abstract List<IVO> getVOs(INodeInst nodeInst);
	
	@Override
	public IVO getVOsById(INodeInst nodeInst,String voId){
		// Linear scan returning the first VO whose id equals voId, or null when none matches.
		for(IVO vo:getVOs(nodeInst)){
			if(vo.getId().equals(voId))return vo;
		}
		return null;
	}
	@Override
	public IVOMng getVOMngById(INodeInst nodeInst,String voId){
		IVO vo = getVOsById(nodeInst, voId);
		if(vo==null)return null;
		// May create and attach a manager for the found VO through getVOMng.
		return getVOMng(nodeInst,vo);
	}

	@Override
	public List<IVOMng> getVOMngsBySpec(INodeInst nodeInst,ISpec voSpec) {
		List<IVOMng> res = new ArrayList<IVOMng>();
		for (IVO vo : getVOsBySpec(nodeInst,voSpec)) {
			res.add(nodeInst.getVOMng(vo));
		}
		return res;
	}

	@Override
	public List<IVOMng> getVOMngsByRole(INodeInst nodeInst, IRole role) {
		List<IVOMng> res = new ArrayList<IVOMng>();
		for (IVO vo : getVOsByRole(nodeInst,role)) {
			res.add(nodeInst.getVOMng(vo));
		}
		return res;
	}
	
	@Override
	public List<IVOMng> getVOMngs(INodeInst nodeInst) {
		List<IVOMng> res = new ArrayList<IVOMng>();
		for (IVO vo : nodeInst.getVOs()) {
			res.add(nodeInst.getVOMng(vo));
		}
		return res;
	}

	@Override
	public List<IVO> getVOsBySpec(INodeInst nodeInst,ISpec voSpec) {
		List<IVO> res = new ArrayList<IVO>();
		for (IVO vo : getVOs(nodeInst)) {
			// Matches the VO's spec id against the spec's id, not object identity.
			if (vo.getSpecId().equals(voSpec.getId())) {
				res.add(vo);
			}
		}
		return res;
	}

	@Override
	public List<IVO> getVOsByRole(INodeInst nodeInst, IRole role) {
		// Reads the VOs from the child role instance for the given role under nodeInst, not from
		// this role.
		IRoleInst roleInst =  nodeInst.getChildRoleInst(role);
		return roleInst.getVOs();
	}

}
