package dalroria.app.node.role;

import dalroria.app.node.INode;
import dalroria.app.node.INodeInst;
import dalroria.app.node.spec.ISpec;
import dalroria.app.node.vonode.IVOMng;
import dalroria.app.vo.IVO;

import java.util.List;

/**
 * <p>角色是原型类型，只管理一组拥有相同结构和角色的VO，所有VO管理器(VOMng)都引用角色，用这个对象来维护VO结构和角色定义
 * 可以将角色理解成java类或者数据库表类别的定义
 */
public interface IRole extends INode{
	
	/**
	 * 将此原型内存化以便对其建立管理器，VO通过此原型进行实现
	 * @param parentNodeInst 父节点
	 * @return
	 */
	IRoleInst preNewInst(INodeInst parentNodeInst);
	
	/**
	 * 创建新的vo和voMng
	 * @param voSpec 
	 * @return
	 */
	IVOMng addVO(IRoleInst roleInst,ISpec voSpec);
	
	/**
	 * 删除VO
	 * @param voNodeInst
	 * @return 被删除的VoNodeInst
	 */
	IVOMng delVO(IRoleInst roleInst,IVOMng voNodeInst);
	
	/**
	 * 获取VO管理器，没有管理器就针对VO创建新的管理器
	 * @param nodeInst
	 * @param vo
	 * @return
	 */
	@Override
	IVOMng getVOMng(INodeInst nodeInst,IVO vo);

	/**
	 * Returns the VOs held under the given node instance. Role scans this list in getVOsById and
	 * getVOsBySpec, so the order of the list decides which VO matches first.
	 */
	@Override
	List<IVO> getVOs(INodeInst nodeInst);

	
}
