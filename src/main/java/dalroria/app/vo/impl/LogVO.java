/*
 * Abstract log VO; the constants are action codes for prepareLogVO, which subclasses implement to
 * build a record from action, metadata, object and optional fields.
 */
package dalroria.app.vo.impl;

import dalroria.app.meta.IVOMeta;

public abstract class LogVO extends VO {
	public static final String LOG_ACTION_ADD = "A";
	public static final String LOG_ACTION_MOD = "U";
	public static final String LOG_ACTION_MOD_S = "US";
	public static final String LOG_ACTION_DEL = "D";
	public static final String LOG_ACTION_DEL_S = "DS";

	public abstract void prepareLogVO(String action, IVOMeta voMeta, Object obj, String... opt_fields);
}
