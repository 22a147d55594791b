/*
 * Maps a date column for Oracle as text. Selects wrap the column in to_char with the pattern in
 * ft, and writes go through to_date, either as a "?" placeholder or as an inline literal.
 * transferDate pads or trims the value to match the default date or timestamp pattern before use.
 */
package dalroria.app.meta.impl;

import dalroria.app.util.StrUtil;

public class OracleDateDBFieldMeta extends BaseDBFieldMeta {

    /**
     * transferDate adjusts a value only when ft equals one of these two patterns exactly.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String TIME_STAMP_FORMAT = "yyyy-MM-dd HH24:mi:ss";
    private String ft = OracleDateDBFieldMeta.TIME_STAMP_FORMAT;
    @Override
    public String asQueryFieldName() {
        // For example, column c with the default pattern gives " to_char(c, 'yyyy-MM-dd
        // HH24:mi:ss')", so reads return text in that shape.
        return new StringBuilder().append(" to_char(").append(get_fn()).append(", '").append(getFt()).append("')").toString();
    }

    @Override
    public String asFieldName() {
        return get_fn();
    }

    @Override
    public String asParam() {
        return new StringBuilder(" to_date(?, '").append(getFt()).append("')").toString();
    }

    @Override
    public String asParamValue(Object object) throws Exception{
        String value = "";
        // A String argument passes through unchanged as a ready SQL fragment.
        if (object instanceof String)
            return (String) object;
        else
        {
            value =  (String) getField().get(object);
            return new StringBuilder("to_date('").append(escapeLiteral(transferDate(value))).append("', '").append(escapeLiteral(getFt())).append("')").toString();
        }
    }

    @Override
    public String asInsertParamValue(Object object) throws Exception{
        String value = "";
        if (object instanceof String)
            return (String) object;
        else
        {
            value =  (String) getField().get(object);
            return transferDate(value);
        }
    }
    public String getFt() {
        return ft;
    }

    public void setFt(String ft) {
        if(StrUtil.isNotEmpty(ft))
            this.ft = ft;
    }

    private static String escapeLiteral(String value) {
        if (value == null)
            return null;
        // Only single quotes are doubled; backslashes pass through as they are.
        return value.replace("'", "''");
    }

    private String transferDate(String value)
    {
        if (StrUtil.isEmpty(value))
            return value;
        // The date pattern cuts text with a colon to its first 10 characters, and the timestamp
        // pattern appends " 00:00:00" to text with no colon. Custom patterns set through setFt
        // leave the value untouched.
        if (OracleDateDBFieldMeta.DATE_FORMAT.equals(ft))
        {
            if (value.indexOf(":") > -1)
                value = value.substring(0, 10);
        }
        else if (OracleDateDBFieldMeta.TIME_STAMP_FORMAT.equals(ft))
        {
            if (value.indexOf(":") <= -1)
                value += " 00:00:00";
        }
        return value;
    }
}
