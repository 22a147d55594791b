/*
 * Keeps the role's VOs around instead of deleting the last one: adding first re-selects an
 * unselected VO of the requested spec before creating a new one, deleting the only VO of a spec
 * just unselects it, and the min/max count only counts selected VOs. Every VO manager under this
 * role is cast to ISelectableVONodeInst, so subclasses must create selectable managers in
 * newEmptyVOMng.
 */
package dalroria.app.node.role.impl;

import dalroria.app.error.MinMaxElError;
import dalroria.app.event.EventMng;
import dalroria.app.node.INodeInst;
import dalroria.app.node.role.IRole;
import dalroria.app.node.role.IRoleInst;
import dalroria.app.node.spec.ISpec;
import dalroria.app.node.vonode.ISelectableVONodeInst;
import dalroria.app.node.vonode.IVOMng;
import dalroria.app.vo.IVO;

import java.util.List;

/**
 * 始终保留最后一个元素：增加时优先选中已有的未选中元素，
 * 删除最后一个元素时只取消其选中状态
 *
 */
public  abstract class KeepLastVORole extends Role implements IRole{

	@Override
	public abstract void init();

	@Override
	protected abstract IVOMng newEmptyVOMng(IRoleInst roleInst, IVO vo);

	@Override
	public abstract List<IVO> getVOs(INodeInst nodeInst);

	@Override
	public IVOMng addVO(IRoleInst roleInst,ISpec voSpec)  {
		StringBuffer message = new StringBuffer();
		List<IVO> vos = roleInst.getVOsBySpec(voSpec);
		ISelectableVONodeInst voNodeInst = null;
		// Only the first unselected VO of this spec is reactivated and returned at once; if every
		// one is already selected, the loop ends and a brand-new VO is built by Role.addVO. The
		// reuse path fires none of the add hooks or events.
		for(IVO vo:vos){
			voNodeInst = (ISelectableVONodeInst) roleInst.getVOMng(vo);
			if(voNodeInst.getSelectAttrInst().isSelected())continue;
			voNodeInst.getSelectAttrInst().select();
			int ret = roleInst.checkMinMax(message);
			// A result of -2 or 2 raises a MinMaxElError. A result of -1, 0 or 1 does not.
			if(ret <= -2 || ret >= 2){
				EventMng.getInstance().addErrorEvent(new MinMaxElError(roleInst, "AgtItemList.addVO.00001", message.toString()));
			}
			return voNodeInst;
		}
		return super.addVO(roleInst, voSpec);
	}

	@Override
	public int checkMinMax(INodeInst nodeInst,StringBuffer message) {
		IRoleInst roleInst = (IRoleInst)nodeInst;
		// Unselected VOs are kept but not counted: with min 1, max 3 and three VOs of which one is
		// unselected, size is 2, strictly between the bounds, so the result is 0.
		List<ISelectableVONodeInst> voNodeInsts = (List)roleInst.getVOMngs();
		int size = voNodeInsts.size();
		for(ISelectableVONodeInst voNodeInst:voNodeInsts){
			if(voNodeInst.getSelectAttrInst().isSelected()==false)size--;
		}
		if(size > nodeInst.getMinEls() && size < nodeInst.getMaxEls())return 0;
		
		// The message is filled for every result other than 0, including -1 and 1 at the exact
		// bounds.
		if(message!=null)message.append(getName()).append("的最小数量为 ").append(nodeInst.getMinEls()).append(" 最大数量为 ").append(nodeInst.getMaxEls()).append(" 目前已经实例化了").append(size).append("个");
		
		if(size==nodeInst.getMinEls()){
			return -1;
		}
		if(size==nodeInst.getMaxEls()){
			return 1;
		}
		if(size<nodeInst.getMinEls()){
			return -2;
		}
		if(size>nodeInst.getMaxEls()){
			return 2;
		}
		return 0;

	}
	
	@Override
	public IVOMng delVO(IRoleInst roleInst,IVOMng voNodeInst) {
		StringBuffer message = new StringBuffer();
		List<IVO> vos = roleInst.getVOsBySpec(voNodeInst.getCmp());
		// Counts VOs of the same spec whether selected or not; when this is the only one it stays
		// in the list, unselected, and the same manager is returned.
		if(vos.size()==1){
			ISelectableVONodeInst selectableVONodeInst = (ISelectableVONodeInst) voNodeInst;
			selectableVONodeInst.getSelectAttrInst().unselect();
			int ret = roleInst.checkMinMax(message);
			if(ret <= -2 || ret >= 2){
				EventMng.getInstance().addErrorEvent(new MinMaxElError(roleInst, "AgtItemList.addVO.00001", message.toString()));
			}
			return voNodeInst;
		}else{
			voNodeInst = super.delVO(roleInst, voNodeInst);
		}
		return voNodeInst;
	}
}
