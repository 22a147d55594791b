/*
 * Spec for top-level VOs that live directly in the session: it builds root spec instances and root
 * VO managers, and creates, loads or deletes root VOs in a fixed order of hooks, events and
 * session calls. Each root VO manager is its own node instance, so the lookup overrides just wrap
 * that manager's VO or manager.
 */
package dalroria.app.node.spec.impl;

import dalroria.app.event.EventHelper;
import dalroria.app.node.INodeInst;
import dalroria.app.node.impl.NodeInst;
import dalroria.app.node.role.IRole;
import dalroria.app.node.spec.IRootSpec;
import dalroria.app.node.spec.IRootSpecInst;
import dalroria.app.node.spec.ISpec;
import dalroria.app.node.vonode.IRootVOMng;
import dalroria.app.node.vonode.IVOMng;
import dalroria.app.node.vonode.impl.RootVOMng;
import dalroria.app.vo.IVO;
import dalroria.resource.dataprovider.IAgregateSpecVOProvider;

import comx.order.inf.IContext;

import java.util.ArrayList;
import java.util.List;

public abstract class RootSpec extends Spec implements IRootSpec {
	protected String rootSpecId; 
	protected IAgregateSpecVOProvider specVOProvider;

	/**
	 * The parent argument is ignored; root instances are always created with a null parent.
	 */
	public IRootSpecInst preNewInst(INodeInst parentNodeInst) {
		return new RootSpecInst(this, null);
	}
	
	public void setRootSpecId(String rootSpecId){
		this.rootSpecId = rootSpecId;
	}
	
	public abstract void init();
	
	@Override
	public void delRootVO(IRootSpecInst rootSpecInst, IRootVOMng vo) {
		// The deleting flag stays set across both hooks and both events, so listeners can tell
		// this removal from other changes.
		vo.setIsDelingVO(true);
		
		preDelVO(vo);
		EventHelper.getInstance().dispatchPreDelElEvent(rootSpecInst, vo);
		// The VO leaves the session between the pre and post hooks, so preDelVO and the pre-delete
		// event still see it there.
		IContext.getContext().getSession().delVO(vo.getVO());
		postDelVO(vo);
		
		EventHelper.getInstance().dispatchDelElEvent(rootSpecInst, vo);
		vo.setIsDelingVO(false);
	}

	@Override
	public IRootVOMng addRootVO(IRootSpecInst rootSpecInst, String rootVOId) {
		// If newEmptyVO returns null the add gives null before anything is registered.
		IVO vo = newEmptyVO(rootSpecInst);
		if(vo == null)
			return null;
		// With a null id the VO keeps whatever id newEmptyVO gave it.
		if(rootVOId != null)
			vo.setId(rootVOId);
		IRootVOMng rootVoMng = newVOMng(rootSpecInst, vo);
		rootVoMng.setIsAddingCmpInst(true);
		rootVoMng.setIsAddingVO(true);
		
		IContext.getContext().getSession().addVO(vo);
		EventHelper.getInstance().dispatchPreAddElEvent(rootSpecInst, rootVoMng);
		
		// The adding-instance flag covers validation and postNewVOMng but is cleared before
		// onStateChanged, while the adding-VO flag lasts until the add event has been dispatched.
		rootVoMng.validState();
		postNewVOMng(rootVoMng);
		rootVoMng.setIsAddingCmpInst(false);
		onStateChanged(rootVoMng);
		
		EventHelper.getInstance().dispatchAddElEvent(rootSpecInst, rootVoMng);
		rootVoMng.setIsAddingVO(false);
		return rootVoMng;
	}
	
	@Override
	public IRootVOMng getRootVO(IRootSpecInst rootSpecInst, String rootVOId) {
		// A VO neither in the session nor in the database gives null.
		IVO vo = IContext.getContext().getSession().getVOById(getVOMeta(), rootVOId, rootVOId);
		if(vo == null)
			return null;
		// A manager is built only the first time; later calls return the one already attached to
		// the VO.
		if(vo.getMng() == null){
			IRootVOMng voMng = newVOMng(rootSpecInst, vo);
			// Flags mark a load rather than an add: no session add and no add events are fired
			// here.
			voMng.setIsLoadingVO(true);
			voMng.setIsAddingCmpInst(true);
			voMng.validState();
			postNewVOMng(voMng);
			voMng.setIsAddingCmpInst(false);
			onStateChanged(voMng);
			voMng.setIsLoadingVO(false);
		}
		
		return (IRootVOMng)vo.getMng();
	}
	
	@Override
	public IRootVOMng newVOMng(INodeInst parentNodeInst, IVO vo) {
		// Links manager and VO both ways, and starts the old VO as the shared empty VO.
		RootVOMng voMng = new RootVOMng(this, parentNodeInst);
		voMng.setVO(vo);
		voMng.setOldVO(NodeInst.EMPTY_VO);
		vo.setMng(voMng);
		return voMng;
	}

	@Override
	public IAgregateSpecVOProvider getSpecVOProvider() {
		return specVOProvider;
	}
	
	@Override
	public IVO getVOsById(INodeInst nodeInst, String voId) {
		// The node instance must be a root VO manager or the cast throws ClassCastException; voId
		// is ignored, since a root instance holds just its own VO.
		IRootVOMng rootNodeInst = (IRootVOMng)nodeInst;
		return rootNodeInst.getVO();
	}

	@Override
	public IVOMng getVOMngById(INodeInst nodeInst, String voId) {
		IRootVOMng rootNodeInst = (IRootVOMng)nodeInst;
		return rootNodeInst.getVO().getMng();
	}

	@Override
	public IVOMng getVOMng(INodeInst nodeInst, IVO vo) {
		IRootVOMng rootNodeInst = (IRootVOMng)nodeInst;
		return rootNodeInst.getVO().getMng();
	}

	@Override
	public List<IVOMng> getVOMngsBySpec(INodeInst nodeInst, ISpec voSpec) {
		// Like the other list lookups below, returns a single element, the VO's own manager,
		// whatever spec or role is asked for.
		IRootVOMng rootNodeInst = (IRootVOMng)nodeInst;
		List<IVOMng> res = new ArrayList<IVOMng>();
		res.add(rootNodeInst.getVO().getMng());
		return res;
	}

	@Override
	public List<IVOMng> getVOMngsByRole(INodeInst nodeInst, IRole role) {
		IRootVOMng rootNodeInst = (IRootVOMng)nodeInst;
		List<IVOMng> res = new ArrayList<IVOMng>();
		res.add(rootNodeInst.getVO().getMng());
		return res;
	}

	@Override
	public List<IVOMng> getVOMngs(INodeInst nodeInst) {
		IRootVOMng rootNodeInst = (IRootVOMng)nodeInst;
		List<IVOMng> res = new ArrayList<IVOMng>();
		res.add(rootNodeInst.getVO().getMng());
		return res;
	}

	@Override
	public List<IVO> getVOsBySpec(INodeInst nodeInst, ISpec voSpec) {
		IRootVOMng rootNodeInst = (IRootVOMng)nodeInst;
		List<IVO> res = new ArrayList<IVO>();
		res.add(rootNodeInst.getVO());
		return res;
	}

	@Override
	public List<IVO> getVOsByRole(INodeInst nodeInst, IRole role) {
		IRootVOMng rootNodeInst = (IRootVOMng)nodeInst;
		List<IVO> res = new ArrayList<IVO>();
		res.add(rootNodeInst.getVO());
		return res;
	}
}
