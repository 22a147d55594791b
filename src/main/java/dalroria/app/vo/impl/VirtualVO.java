/*
 * In-memory entity holding id, name, spec id and root id directly in fields, created through its
 * four-argument constructor. The identity accessors read those fields directly, while get and set
 * go through the META shared by all instances. It has no DAO, value, update tracking or action:
 * those methods return null or do nothing. cloneObj builds a new instance from the four fields.
 */
package dalroria.app.vo.impl;

import dalroria.app.annotaion.DBField;
import dalroria.app.annotaion.DBObj;
import dalroria.app.annotaion.IDField;
import dalroria.app.annotaion.NameField;
import dalroria.app.annotaion.Provider;
import dalroria.app.annotaion.RootField;
import dalroria.app.annotaion.Setter;
import dalroria.app.annotaion.SpecField;
import dalroria.app.meta.IVOMeta;
import dalroria.app.node.vonode.IVOMng;
import dalroria.app.util.ObjUtil;
import dalroria.app.vo.IVO;
import dalroria.resource.dao.IDAO;
import dalroria.resource.dataprovider.impl.VirtualInstVOProvider;

import java.util.Map;
import java.util.Set;

/**
 * VirtualInst 对应的 VO 实体
 */
@DBObj(tn = VirtualVO.TABLE_CODE)
@Provider(provider_class = VirtualInstVOProvider.class)
public class VirtualVO implements IVO {

	public static final String TABLE_CODE = "virtual_entity";

	/**
	 * Built once when the class loads and shared by every instance, so getMeta never rebuilds it.
	 */
	public static final IVOMeta META = IVOMeta.getInstance(VirtualVO.class);

	@IDField
	@DBField
	private String id;

	@NameField
	@DBField
	private String name;

	@SpecField
	@DBField
	private String spec_id;

	@DBField
	@RootField
	private String root_id;

	/**
	 * The only constructor; there is no no-argument form, so this class cannot be built through
	 * newInstance as VO.cloneObj does, and its own cloneObj calls this constructor.
	 */
	public VirtualVO(String root_id, String id, String name, String spec_id) {
		this.root_id = root_id;
		this.name = name;
		this.id = id;
		this.spec_id = spec_id;
	}

	@Override
	public IVOMeta getMeta() {
		return META;
	}

	@Override
	public IDAO getDao() {
		return null;
	}

	@Override
	public String getId() {
		return id;
	}

	@Setter(name = "root_id")
	@Override
	public String getRootId() {
		return root_id;
	}

	@Override
	public String getSpecId() {
		return spec_id;
	}

	@Override
	public String get(String id) {
		// Unlike VO.get, the field metadata is not checked for null before use, so a missing field
		// ends in NullPointerException rather than BizException.
		return (String) getMeta().getField(id).get(this);
	}

	@Override
	public void set(String id, String value) {
		// Writes through the meta without recording anything, so getUpdateFieldSet stays null.
		getMeta().getField(id).set(this, value);
	}

	@Override
	public Map saveToMap() {
		return ObjUtil.toMap(this);
	}

	@Override
	public void readFromMap(Map attrValMap) {
		ObjUtil.loadFromMap(this, attrValMap);
	}

	@Override
	public String getTableCode() {
		// Read from META's DAO metadata, even though getDao returns null.
		return getMeta().getDAOMeta().getTn();
	}

	@Override
	public IVO cloneObj() {
		// A copy of the four fields; the manager is not copied.
		return new VirtualVO(root_id, id, name, spec_id);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		// No value field is declared, so the value is always null.
		return null;
	}

	@Override
	public String getKey() {
		return getId();
	}

	protected IVOMng nodeInst;

	@Override
	public IVOMng getMng() {
		return nodeInst;
	}

	@Override
	public void setMng(IVOMng nodeInst) {
		this.nodeInst = nodeInst;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public void setRootId(String root_id) {
		this.root_id = root_id;
	}

	@Override
	public void setSpecId(String spec_id) {
		this.spec_id = spec_id;
	}

	@Override
	public Set<String> getUpdateFieldSet() {
		return null;
	}

	@Override
	public void setVoAction(String voAction) {

	}

	@Override
	public String getVoAction() {
		return null;
	}

}
