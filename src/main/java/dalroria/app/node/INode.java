/*
 * Declares a node definition: its parent, child roles and specs, attributes and actions, hooks
 * called around child state, attribute and VO changes, and VO lookups that take the node instance
 * to read from as an argument. INodeInst offers the same child queries on an instance without that
 * argument.
 */
package dalroria.app.node;

import dalroria.app.ICmp;
import dalroria.app.ICmpInst;
import dalroria.app.action.IAction;
import dalroria.app.attr.IAttr;
import dalroria.app.attr.IAttrInst;
import dalroria.app.meta.IVOMeta;
import dalroria.app.node.role.IRole;
import dalroria.app.node.role.IRoleInst;
import dalroria.app.node.spec.ISpec;
import dalroria.app.node.spec.ISpecInst;
import dalroria.app.node.vonode.IVOMng;
import dalroria.app.vo.IVO;

import java.io.Serializable;
import java.util.List;

/**
 * ENode：领域节点,根据领域规则：节点节指一个聚合
 * 	（这一节点可只含有一个根，也可有层次结构，在聚合中，我们只处理内部数据，故而找不到更多的字段来作子节点，每个字段就可代表一个子节点，也是平时数据库中相邻字段）
 *    DomainRole 领域角色：节点中可有N个根，这些根先于节点被创建，其文本只是对根的区分而已。
 *    VO 值对象:节点中有多种值对象作为实体
 *    DO 领域对象：从应用层出来的，用于执行后台的命令。
 * */
public interface INode extends ICmp, Serializable{
	
	/**
	 * Paired around instance creation: preNewInst receives the parent instance and returns an
	 * INodeInst, and postNewInst receives the new instance.
	 */
	public INodeInst preNewInst(INodeInst parent);
	public void postNewInst(INodeInst inst);
	
	public INode getParent();//父
	
	//子节点:节点中有多个子对象，它们之间的关系为（1：n,0..1:n）
	 // 以角色的方式:父亲、母亲
	public List<IRole> getChildRoles(); //角色列表
	public void addChildRole(IRole role);
	public void delChildRole(IRole role);
	public IRole getChildRoleById(String roleId);
	
	// 以档次的方式：小学生、中学生、大学生、博士后，这种变化是由业务规则决定的
	public List<ISpec> getChildSpes();
	public void addChildSpec(ISpec spec);
	public void delChildSpec(ISpec spec);
	public ISpec getChildSpecById(String specId);
	
	/**
	 * Each takes the owning node instance explicitly, with the role or spec definition, or its id,
	 * selecting the child.
	 */
	public IRoleInst getChildRoleInst(INodeInst node, IRole role);
	public ISpecInst getChildSpecInst(INodeInst node, ISpec spec);
	public IRoleInst newChildRoleInst(INodeInst node, IRole role);
	public ISpecInst newChildSpecInst(INodeInst node, ISpec spec);
	public ISpecInst getChildSpecInstById(INodeInst parentNodeInst, String specId);
	public IRoleInst getChildRoleInstById(INodeInst parentNodeInst, String specId);
	
	public List<IAttr> getAttrs();
	public void addAttr(IAttr attr);
	public void delAttr(IAttr attr);
	public IAttr getAttrById(String attrId);
	
	List<IAction> getActions();
	public void addAction(IAction action);
	public void delAction(IAction action);
	public IAction getActionById(String actionId);
	
	/***拦截器***/
	/**
	 * 子节点的状态有不合法的变化
	 * */
	public void onValidChildState(ICmpInst old,INodeInst child);
	
	/**
	 * 子节点属性值有变化
	 * */
	public void onModChildAttrVal(IAttrInst attr, String old, String now, INodeInst child);
	
	/**
	 * Pre and post hooks bracket creating or deleting a child VO, and each is given the VO manager
	 * and the child node instance.
	 */
	public void onPreNewChildVO(IVOMng childType, INodeInst child);
	public void onPostNewChildVO(IVOMng childType, INodeInst child);
	public void onPreDelChildVO(IVOMng childType, INodeInst child);
	public void onPostDelChildVO(IVOMng childType, INodeInst child);
	
	/*
	 * 
	 *   子对象 VO entities
	 * */	
	public IVO getVOsById(INodeInst node, String voId);
	public List<IVO> getVOs(INodeInst node);
	public List<IVO> getVOsBySpec(INodeInst node, ISpec spec);
	public List<IVO> getVOsByRole(INodeInst node, IRole role);
	
	/**
	 * VO managers are selected within the given node instance by VO id, by VO, by spec or by role.
	 */
	public IVOMng getVOMngById(INodeInst node,String voId);
	public IVOMng getVOMng(INodeInst node,IVO vo);
	public List<IVOMng> getVOMngsBySpec(INodeInst node,ISpec spec);
	public List<IVOMng> getVOMngsByRole(INodeInst node,IRole role);
	public List<IVOMng> getVOMngs(INodeInst node);
	
	// 元数据
	public IVOMeta getVOMeta();

	/**
	 * Takes the root instance explicitly, unlike INodeInst.checkMinMax, and reports problems into
	 * errorInfo.
	 */
	int checkMinMax(INodeInst root, StringBuffer errorInfo) ;
}
