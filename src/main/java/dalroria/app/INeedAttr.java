/*
 * Marker interface with no methods; implementing it only adds this type to a class.
 */
package dalroria.app;

public interface INeedAttr {
}
