package resconst;

import comx.order.inf.IContext;

/**
 * Resource constants: the database type of the settings ("mysql" or "oracle").
 */
public class ResConst {

	public static final String DATABASE_TYPE_MYSQL = "mysql";

	public static String DATABASE_TYPE = IContext.getSetting("database.type");
}
