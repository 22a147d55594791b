/*
 * Maps a text column for MySQL. It binds through a "?" placeholder, or renders a single-quoted
 * literal with backslashes and quotes escaped, and for inserts it returns the raw text.
 */
package dalroria.app.meta.impl;

import dalroria.app.util.StrUtil;

public class MySqlStringDBFieldMeta extends BaseDBFieldMeta{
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
        return "?";
    }

    @Override
    public String asParamValue(Object object) throws Exception{
        if (object instanceof  String)
            return new StringBuilder("'").append(escapeLiteral(object)).append("'").toString();
        else
            return new StringBuilder("'").append(escapeLiteral(getField().get(object))).append("'").toString();
    }

    private static String escapeLiteral(Object value) {
        // String.valueOf lets any field type be rendered. Quotes are doubled after backslashes, so
        // it's becomes it''s.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
    }

    @Override
    public String asInsertParamValue(Object object) throws Exception {
        if (object instanceof String)
            return (String) object;
        else
        {
            String value = (String) getField().get(object);
            // An empty or null value becomes null here, whereas the Oracle variant returns an
            // empty string.
            if (StrUtil.isEmpty(value))
                return null;
            else
                return new StringBuilder().append(getField().get(object)).toString();
        }
    }

}
