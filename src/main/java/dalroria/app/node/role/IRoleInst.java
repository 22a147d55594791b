package dalroria.app.node.role;

import dalroria.app.INeedState;
import dalroria.app.node.INodeInst;
import dalroria.app.node.spec.ISpec;
import dalroria.app.node.vonode.IVOMng;

import java.util.List;
import java.util.Map;

/**
 * 比如输入框内含有String属性值的简单角色，会在工厂创建时创建
 */
public interface IRoleInst extends INodeInst,INeedState{

	/**
	 * Narrows the component to IRole, so that addVO and delVO can hand the work to the role
	 * prototype with this instance as the first argument.
	 */
	@Override
	IRole getCmp();

	/**
	 * 删除VO，会向上依次执行本节点和父节点的回调并发布ElEvent事件，
	 * 他只是一个委托，委托给它的Cmp也就是原型Role实现
	 * @param voMng
	 * @return
	 */
	IVOMng delVO(IVOMng voMng);

	/**
	 * 新建VO，会向上依次执行父节点和本节点的preNewEl onStateChanged postNewEl发布ElEvent事件，他只是一个委托，委托给它的Cmp也就是原型Role实现
	 * @param voSpec
	 * @return
	 */
	IVOMng addVO(ISpec voSpec);
	
	/**
	 * 获取表和选项卡内嵌的RoleInst
	 */
	public Map<String,List<? extends IRoleInst>> getPanelInstsMap();
	
	
	/**
	 * 获取表和选项卡内嵌的RoleInst
	 * @param tab_id
	 */
	public List<? extends IRoleInst> getPanelInstsByTabId(String tab_id);
	
	/**
	 * 按panel_id查找内嵌的RoleInst
	 * @param panel_id 要查找的panel_id
	 * @return 找不到时返回null
	 */
	public IRoleInst getPanelInstByPanelId(String panel_id);
	
	/**
	 * 按tab_id和panel_id查找内嵌的RoleInst
	 * @param panel_id 要查找的panel_id
	 * @return 找不到时返回null
	 */
	public IRoleInst getPanelInstByTabPanelId(String tab_id,String panel_id);
}
