package dalroria.app.vo;

import dalroria.app.meta.IVOMeta;
import dalroria.app.node.vonode.IVOMng;
import dalroria.resource.dao.IDAO;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * 数据对象接口 所有的数据实体都需要实现此接口 系统对此接口进行了部分功能的实现 使得程序正常运作
 */
public interface IVO extends Serializable {
	/**
	 * Implementations may return null: AttrVal and AttrValVO do, so code built on the meta cannot
	 * run on those types.
	 */
	public IVOMeta getMeta();

	/**
	 * 获取id字段的值 一般来说 实体都应该有id
	 * 没有id的实体将无法纳入平台正常工作 只是参数对象什么的可以例外。系统中了解原理之前不要轻易开发没有id的实体
	 * 
	 * @return id字段的值
	 */
	public String getId();

	public void setId(String id);

	/**
	 * 获取root_id字段的值 树状和级联实例对象的实体都需要此功能 否则无法纳入树形运作
	 * 如果需要所有的实体纳入树状和级联控件的控制，所有的实体都需要实现root_id功能
	 * 
	 * @return root_id字段的值
	 */
	public String getRootId();

	public void setRootId(String root_id);

	/**
	 * 获取spec_id字段的值 根据节点的性质，不论是树状的还是级联的，子节点都分两种+普通子节点和虚拟子节点
	 * 每一个虚拟子节点都有一个spec_id以标识此节点具体是谁。当然这样做的前提是所有的子节点都放在一个表里面
	 * 但是实际上一级节点的多个子节点分别放在不同的表中。此情况下节点下面的多个子节点就会产生id重复
	 * 所以需要有一个字段将此一层数据区分开来
	 * 
	 * @return spec_id字段的值
	 */
	public String getSpecId();

	public void setSpecId(String spec_id);

	/**
	 * 获取name字段的值 每一个实体需要一个name字段来提供树和其它的相关页面进行显示
	 * 没有name字段的实体将无法完全纳入平台控制
	 * 
	 * @return name字段的值
	 */
	public String getName();

	/**
	 * 获取key值
	 * 系统中有很多地方用到了key值用来唯一区分实体(在entitytree类型中需要用key值来对实体进行唯一定位)
	 * 目前先将key字段设成和id字段一致的值 无特殊需求最好不要改动此方法
	 * 
	 * @return
	 */
	public String getKey();

	/**
	 * 获取实体对应的数据库表名
	 * 表的名字在数据库中不能有重复，并且在实体上通过注解@DBObj合理体现
	 * 
	 * @return
	 */
	public String getTableCode();

	public IVOMng getMng();

	public void setMng(IVOMng nodeInst);

	/**
	 * Not always a separate object: VirtualVO returns itself, so changes to a clone may reach the
	 * original.
	 */
	public IVO cloneObj();

	public IDAO getDao();

	public String getValue();

	public Set<String> getUpdateFieldSet();

	/**
	 * 从实体对象读取相关属性值到map 为了使javaobj和map互相转换工作 我们需要将实体所拥有的数据字段及值记录到map中<br/>
	 * map会被传输到各个地方进行解析，然后直接或者间接的进行显示 map本身就是各种字段的值
	 * 所以，是操作javaobj还是操作map对调用者来说没有区别
	 * 
	 * @return
	 */
	public Map saveToMap();

	/**
	 * In DynamicVO every entry goes through set(), so keys and values must be Strings.
	 */
	public void readFromMap(Map attrValMap);

	/**
	 * 获取实体指定字段的值 有很多子类会重写此方法，来自定义
	 * 
	 * @param id
	 * @return
	 */
	public String get(String id);

	/**
	 * 设置实体指定字段的值 有很多子类会重写此方法，来自定义
	 * 
	 * @param id
	 * @param value
	 */
	public void set(String id, String value);


	public void setVoAction(String voAction);

	public String getVoAction();
}
