/*
 * Spec whose VOs are handled by selectable managers and which holds one select attribute created
 * on demand.
 */
package dalroria.app.node.spec.impl;

import dalroria.app.attr.impl.SelectAttr;
import dalroria.app.meta.IVOMeta;
import dalroria.app.node.INodeInst;
import dalroria.app.node.impl.NodeInst;
import dalroria.app.node.spec.ISpec;
import dalroria.app.node.vonode.ISelectableVONodeInst;
import dalroria.app.node.vonode.impl.SelectableVOMng;
import dalroria.app.vo.IVO;

public abstract class SelectableSpec extends Spec implements ISpec {
	protected SelectAttr selectAttr;

	public SelectableSpec(){}

	/**
	 * The root is copied at call time, so the attribute keeps whatever root the spec had then; a
	 * second call replaces the previous attribute.
	 */
	protected SelectAttr newSelectAttr(String selectAttrId, String selectAttrName){
		selectAttr = new SelectAttr(selectAttrId, selectAttrName);
		selectAttr.setParent(this);
		selectAttr.setRoot(this.getRoot());
		return selectAttr;
	}

	public SelectAttr getSelectAttr(){
		return selectAttr;
	}

	/**
	 * Throws NullPointerException until newSelectAttr has run.
	 */
	public String getSelectAttrId(){
		return this.selectAttr.getId();
	}


	@Override
	public abstract void init();

	@Override
	public abstract IVOMeta getVOMeta();

	@Override
	public ISelectableVONodeInst newVOMng(INodeInst parentNodeInst, IVO vo) {
		// Same wiring as RootSpec: VO and manager point at each other and the old VO starts as the
		// shared empty VO.
		SelectableVOMng inst = new SelectableVOMng(this, parentNodeInst);
		inst.setVO(vo);
		inst.setOldVO(NodeInst.EMPTY_VO);
		vo.setMng(inst);
		return inst;
	}

}
