/*
 * Shared string codes. Among the action types, lowercase a and d pair with uppercase A and D as
 * the pre-add and pre-delete steps, and E and V mark expiring and validating instance state; every
 * error type code carries an E_ prefix.
 */
package dalroria.app;

public interface IConst {
    public static final String DATE_FORMAT = null;

    public static final String DATE_TIME_FORMAT_DB = null;

    public static final String ACTION_TYPE_PRE_ADD = "a";
    public static final String ACTION_TYPE_ADD = "A";
    public static final String ACTION_TYPE_PRE_DEL = "d";
    public static final String ACTION_TYPE_DEL = "D";
    public static final String ACTION_TYPE_MOD = "M";
    public static final String ACTION_TYPE_EXPIRE_INST_STATE = "E";
    public static final String ACTION_TYPE_VALID_INST_STATE = "V";

    public static final String ERR_TYPE_MIN_MAX_VAL = "E_MMV";
    public static final String ERR_TYPE_ATTR_VAL = "E_AV";
    public static final String ERR_TYPE_MUTEX = "E_MUTEX";
    public static final String ERR_TYPE_RELA = "E_RELA";
    public static final String ERR_TYPE_MIN_MAX_EL = "E_MME";
    public static final String ERR_TYPE_ROLE_EL = "E_RE";
}
