/*
 * Marker for a root VO node instance; it adds no members.
 */
package dalroria.app.node.vonode;

public interface IRootNodeInst extends IVONodeInst {
 
}
