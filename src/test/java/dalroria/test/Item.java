/*
 * A VO mapped to t_item that has one field of each kind the DAO handles (plain, date, number and
 * blob), plus the name, root, spec and sort markers. Its changes are logged through ItemLog. DDL
 * creates the table, and of fills every field with fixed values so that round trips can be
 * compared.
 */
package dalroria.test;

import dalroria.app.annotaion.DBField;
import dalroria.app.annotaion.DBObj;
import dalroria.app.annotaion.IDField;
import dalroria.app.annotaion.NameField;
import dalroria.app.annotaion.RootField;
import dalroria.app.annotaion.SortField;
import dalroria.app.annotaion.SpecField;
import dalroria.app.vo.impl.VO;

/** A VO of the tests with every field type; its key is its first field. */
@DBObj(tn = "t_item", log_vo = ItemLog.class)
public class Item extends VO {
	/**
	 * The datetime and int columns are backed by String fields, and the blob column by a byte
	 * array.
	 */
	public static final String DDL = "create table if not exists t_item (item_id varchar(32) primary key,"
			+ " item_name varchar(64), order_id varchar(32), spec_id varchar(32), created datetime,"
			+ " qty int, pic blob)";

	@DBField
	@IDField
	public String item_id;

	@DBField
	@NameField
	@SortField(orderBy = "asc")
	public String item_name;

	@DBField
	@RootField
	public String order_id;

	@DBField
	@SpecField
	public String spec_id;

	@DBField(type = DBField.TYPE_DATE)
	public String created;

	@DBField(type = DBField.TYPE_NUMBER)
	public String qty;

	@DBField(type = DBField.TYPE_BLOB)
	public byte[] pic;

	/**
	 * Only the id, name and order vary. An empty id is left for the DAO to fill from the sequence
	 * on insert.
	 */
	public static Item of(String id, String name, String orderId) {
		Item item = new Item();
		item.item_id = id;
		item.item_name = name;
		item.order_id = orderId;
		item.spec_id = "1";
		item.created = "2026-01-02 03:04:05";
		item.qty = "7";
		item.pic = new byte[] { 1, 2, 3 };
		return item;
	}
}
