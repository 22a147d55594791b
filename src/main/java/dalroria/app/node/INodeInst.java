/*
 * Declares a node instance: its id and full id, string values by key, and collections of
 * attribute, action, child role and child spec instances. It also exposes VO managers and VOs that
 * can be filtered by spec or role. Each lookup mirrors an INode method without the node argument.
 */
package dalroria.app.node;

import dalroria.app.ICmpInst;
import dalroria.app.action.IAction;
import dalroria.app.action.IActionInst;
import dalroria.app.attr.IAttr;
import dalroria.app.attr.IAttrInst;
import dalroria.app.node.role.IRole;
import dalroria.app.node.role.IRoleInst;
import dalroria.app.node.spec.ISpec;
import dalroria.app.node.spec.ISpecInst;
import dalroria.app.node.vonode.IVOMng;
import dalroria.app.vo.IVO;

import java.util.List;

public interface INodeInst extends ICmpInst {
	
	/**
	 * Typed as INode, giving the definition behind this instance.
	 */
	public INode getCmp();
	
	public String getId();
	public String getFullId();
	
	public String getName();
	public String get(String key);
	public void set(String key, String value);

	public List<IAttrInst> getAttrInsts();
	public IAttrInst getAttrInst(String id);
	/**
	 * Attribute instances can be reached by id, by full id or by field name.
	 */
	public IAttrInst getAttrInstByFullId(String aid);
	public IAttrInst getAttrInstByFieldName(String fieldName);
	/**
	 * newAttrInst takes a definition while addAttrInst takes an existing instance, and actions,
	 * child roles and child specs follow the same split.
	 */
	public void newAttrInst(IAttr attr);
	public void delAttrInst(IAttrInst attr);
	public void addAttrInst(IAttrInst attr);
	
	public List<IActionInst> getActionInsts();
	public IActionInst getActionInst(String id);
	public void newActionInst(IAction action);
	public void delActionInst(IActionInst action);
	public void addActionInst(IActionInst action);
	
	//角色实例,
	public List<IRoleInst> getChildRoleInsts();
	public IRoleInst getChildRoleInst(IRole role);
	public IRoleInst getChildRoleInstById(String id);
	public void addChildRoleInst(IRoleInst cinst);
	public IRoleInst newChildRoleInst(IRole role);
	
	public ISpecInst getChildSpecInstById(String id);
	//子档次实例
	public List<ISpecInst> getChildSpecInsts();
	public ISpecInst getChildSpecInst(ISpec spec);
	public void addChildSpecInst(ISpecInst cinst);
	public ISpecInst newChildSpecInst(ISpec spec);
	
	//子VO管理器
	public IVOMng getVOMng(IVO vo);
	public List<IVOMng> getVOMngsBySpec(ISpec spec);
	public List<IVOMng> getVOMngsByRole(IRole role);
	public List<IVOMng> getVOMngs();
	public IVOMng getVOMngById(String objId);
	
	//子VO实例
	public List<IVO> getVOsBySpec(ISpec spec);
	public List<IVO> getVOsByRole(IRole role);
	public List<IVO> getVOs();
	public IVO getVOById(String id);

	
	/**
	 * @param errorInfo 若错误，则对此进行描述
	 */
	int checkMinMax(StringBuffer errorInfo);
	
	
}
