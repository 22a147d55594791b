/*
 * Maps a date column held as text for MySQL. Values go in through str_to_date with the pattern
 * held in ft, either as a "?" placeholder or as an inline escaped literal. Before use,
 * transferDate pads or trims the text to suit the two known patterns.
 */
package dalroria.app.meta.impl;

import dalroria.app.util.StrUtil;

public class MySqlDateDBFieldMeta extends BaseDBFieldMeta {

    /**
     * transferDate adjusts a value only when ft equals one of these two patterns exactly.
     */
    private static final String DATE_FORMAT = "%Y-%m-%d";
    private static final String TIME_STAMP_FORMAT = "%Y-%m-%d %H:%i:%s";

    /**
     * Defaults to the timestamp pattern. setFt ignores null or empty input, so the column keeps
     * its last non-empty pattern.
     */
    private String ft = MySqlDateDBFieldMeta.TIME_STAMP_FORMAT;
    @Override
    public String asQueryFieldName() {
        return get_fn();
    }

    @Override
    public String asFieldName() {
        return get_fn();
    }

    @Override
    public String asParam() {
        return new StringBuilder(" str_to_date(?, '").append(getFt()).append("')").toString();
    }

    @Override
    public String asParamValue(Object object) throws Exception{
        String value = "";
        // A String argument is returned as given and unquoted, so the caller supplies the finished
        // SQL fragment.
        if (object instanceof String)
            return (String) object;
        else
        {
            // The field value must be a String or null; any other type fails the cast.
            value =  (String) getField().get(object);
            return new StringBuilder("str_to_date('").append(escapeLiteral(transferDate(value))).append("', '").append(escapeLiteral(getFt())).append("')").toString();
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
        // Backslashes are doubled before quotes, e.g. a'b\c becomes a''b\\c.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    private String transferDate(String value)
    {
        if (StrUtil.isEmpty(value))
            return value;
        // Under the date pattern, text with a colon keeps its first 10 characters, dropping the
        // time. Under the timestamp pattern, text without a colon gains " 00:00:00". Any other
        // pattern leaves the text unchanged.
        if (MySqlDateDBFieldMeta.DATE_FORMAT.equals(ft))
        {
            if (value.indexOf(":") > -1)
                value = value.substring(0, 10);
        }
        else if (MySqlDateDBFieldMeta.TIME_STAMP_FORMAT.equals(ft))
        {
            if (value.indexOf(":") <= -1)
                value += " 00:00:00";
        }
        return value;
    }
}
