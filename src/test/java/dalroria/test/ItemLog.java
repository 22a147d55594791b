package dalroria.test;

import dalroria.app.annotaion.DBField;
import dalroria.app.annotaion.DBObj;
import dalroria.app.annotaion.IDField;
import dalroria.app.annotaion.IncreaseField;
import dalroria.app.meta.IVOMeta;
import dalroria.app.vo.IVO;
import dalroria.app.vo.impl.LogVO;

/** The change log of Item: one row per insert, update and delete. */
@DBObj(tn = "t_item_log")
public class ItemLog extends LogVO {
	public static final String DDL = "create table if not exists t_item_log (log_id int auto_increment primary key,"
			+ " action varchar(4), vo_id varchar(255))";

	@DBField
	@IDField
	@IncreaseField
	public String log_id;

	@DBField
	public String action;

	@DBField
	public String vo_id;

	@Override
	public void prepareLogVO(String action, IVOMeta voMeta, Object obj, String... opt_fields) {
		this.action = action;
		// deletes and updates by statement hand on their SQL instead of the VO
		this.vo_id = obj instanceof IVO ? ((IVO) obj).getId() : (String) obj;
	}
}
