/*
 * Maps a binary column that is always bound through a "?" placeholder. The text-value methods
 * return null, and the bytes come only from asParamValueByte.
 */
package dalroria.app.meta.impl;

public class BlobDBFieldMeta extends BaseDBFieldMeta {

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
        return null;

    }

    /**
     * This method is not an override, so a caller must hold this type to reach it. The field value
     * must be a byte[] or null, or the cast throws ClassCastException.
     */
    public byte[] asParamValueByte(Object object) throws Exception{
        return (byte[]) getField().get(object);
    }

    @Override
    public String asInsertParamValue(Object object) throws Exception{
        return null;
    }

}
