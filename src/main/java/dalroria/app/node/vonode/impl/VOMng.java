/*
 * Node instance that manages exactly one VO. The id, get and set calls all go to that VO, so setVO
 * must be called before any of them, as Spec.newVOMng does. Every collection lookup ignores its
 * arguments and returns a one-element list holding this manager or its VO, which lets a single VO
 * answer the same queries as a role holding many. The adding, loading and deleting flags are plain
 * state that start false.
 */
package dalroria.app.node.vonode.impl;

import dalroria.app.node.INode;
import dalroria.app.node.INodeInst;
import dalroria.app.node.impl.NodeInst;
import dalroria.app.node.role.IRole;
import dalroria.app.node.spec.ISpec;
import dalroria.app.node.vonode.IVOMng;
import dalroria.app.vo.IVO;

import java.util.ArrayList;
import java.util.List;

public class VOMng extends NodeInst implements IVOMng {
	public VOMng(INode node,INodeInst parentNodeInst) {
		super(node,parentNodeInst);
	}
	
	public ISpec getCmp() {
		return (ISpec) this.cmp;
	}

	public IVO vo;
	@Override
	public String getTableCode() {
		// The table name comes from the VO's DAO meta, so this needs a VO to be set first.
		return vo.getMeta().getDAOMeta().getTn();
	}

	@Override
	public void setVO(IVO vo) {
		this.vo = vo;
	}

	@Override
	public IVO getVO() {
		return this.vo;
	}
	@Override
	public void setOldVO(IVO emptyManagedEntity) {
		
	}
	
	public String getId() {
		// The manager's id is its VO's id, not an id of its own.
		return vo.getId();
	}
	
	public String get(String attr_id) {
		return vo.get(attr_id);
	}
	
	public void set(String attr_id,String attr_val) {
		vo.set(attr_id, attr_val);
	}
	
	boolean isAddingVO = false;
	public boolean isAddingVO() {
		return this.isAddingVO;
	}
	public void setIsAddingVO(boolean isAddingVO) {
		this.isAddingVO = isAddingVO;
	}
	
	boolean isLoadingVO = false;
	public boolean isLoadingVO() {
		return this.isLoadingVO;
	}
	public void setIsLoadingVO(boolean isLoadingVO) {
		this.isLoadingVO = isLoadingVO;
	}
	
	boolean isDelingVO = false;
	public boolean isDelingVO() {
		return this.isDelingVO;
	}
	public void setIsDelingVO(boolean isDelingVO) {
		this.isDelingVO = isDelingVO;
	}
	
	public List<IVOMng> getVOMngs() {
		List<IVOMng> res = new ArrayList<IVOMng>();
		res.add(this);
		return res;
	}
	/**
	 * Ignores the argument and returns itself, since this manager holds only one VO.
	 */
	public IVOMng getVOMng(IVO vo) {
		return this;
	}
	
	public IVO getVOById(String voId) {
		// Ignores voId; any id yields the single managed VO.
		return this.vo;
	}
	public List<IVO> getVOs() {
		List<IVO> res = new ArrayList<IVO>();
		res.add(this.vo);
		return res;
	}
	public IVOMng getVOMngById(String voId) {
		return this;
	}
	public int checkMinMax(StringBuffer message) {
		// Passes itself to the spec's rule, which in the base Spec always returns 0.
		return this.getCmp().checkMinMax(this,message);
	}
	
	public List<IVOMng> getVOMngsBySpec(ISpec voSpec) {
		// Spec and role filters are ignored, so these four methods always give one element, for
		// example a list holding just this manager.
		List<IVOMng> res = new ArrayList<IVOMng>();
		res.add(this);
		return res;
	}
	public List<IVOMng> getVOMngsByRole(IRole role) {
		List<IVOMng> res = new ArrayList<IVOMng>();
		res.add(this);
		return res;
	}
	
	public List<IVO> getVOsBySpec(ISpec voSpec) {
		List<IVO> res = new ArrayList<IVO>();
		res.add(this.vo);
		return res;
	}
	public List<IVO> getVOsByRole(IRole role) {
		List<IVO> res = new ArrayList<IVO>();
		res.add(this.vo);
		return res;
	}
}
