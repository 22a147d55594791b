/*
 * Contract for events on node and component instances, using one-letter type codes where a
 * lowercase letter marks the pre-step of the uppercase operation.
 */
package dalroria.app.events;

import dalroria.app.ICmpInst;
import dalroria.app.node.INodeInst;

public interface IEvent {
	/**
	 * Each shown event class returns one of these codes from getEventType.
	 */
	public final static String EVENT_TYPE_PRE_ADD = "a";
	public final static String EVENT_TYPE_ADD = "A";
	public final static String EVENT_TYPE_PRE_DEL = "d";
	public final static String EVENT_TYPE_DEL = "D";
	public final static String EVENT_TYPE_MOD = "M";
	public final static String EVENT_TYPE_EXPIRE_INST_STATE = "E";
	public final static String EVENT_TYPE_VALID_INST_STATE = "V";

	String getFullId();

	String getEventType();
	
	String getTableCode(); 

	INodeInst getNodeInst();

	ICmpInst getSourceTplInst();

	String getSpecId();

}
