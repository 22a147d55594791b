/*
 * Uses the blob handling of BlobDBFieldMeta unchanged for MySQL.
 */
package dalroria.app.meta.impl;

public class MySqlBlobDBFieldMeta extends BlobDBFieldMeta {

}
