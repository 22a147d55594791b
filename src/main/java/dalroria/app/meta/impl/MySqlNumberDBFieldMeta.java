/*
 * Handles numeric columns exactly as MySqlStringDBFieldMeta does, including the quoted literal.
 */
package dalroria.app.meta.impl;

public class MySqlNumberDBFieldMeta extends MySqlStringDBFieldMeta{

}
