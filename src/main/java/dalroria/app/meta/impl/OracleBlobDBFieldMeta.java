/*
 * Uses the blob handling of BlobDBFieldMeta unchanged for Oracle.
 */
package dalroria.app.meta.impl;

public class OracleBlobDBFieldMeta extends BlobDBFieldMeta {

}
