/*
 * Entity for the sequence_management table, described entirely by annotations on its public
 * fields.
 */
package dalroria.app.vo.impl;

import dalroria.app.annotaion.DBField;
import dalroria.app.annotaion.DBObj;
import dalroria.app.annotaion.IDField;
import dalroria.app.annotaion.NameField;
import dalroria.app.annotaion.RootField;
import dalroria.app.vo.IVO;

@DBObj(tn = "sequence_management")
public class SSequenceManagement extends VO implements IVO {

	public static final String TABLE_CODE = "sequence_management";


	/**
	 * table_code and field_code both carry IDField, and table_code is also marked RootField.
	 */
	@DBField
	@IDField
	@RootField
	public String table_code;

	@DBField
	@IDField
	public String field_code;

	@DBField
	public String sequence_code;

	@DBField
	public String sequence_length;

	/**
	 * Name field without DBField, so VO.set never records it in updateFieldSet.
	 */
	@RootField
	@NameField
	public String sequence_desc;
}
