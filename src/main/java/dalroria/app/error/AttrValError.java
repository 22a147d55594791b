/*
 * Error event for an attribute value, tagged with type E_AV; every other read comes from
 * ErrorEvent.
 */
package dalroria.app.error;

import dalroria.app.ICmpInst;

public class AttrValError extends ErrorEvent implements IErrorEvent {

	public static final String ERR_TYPE = IErrorEvent.ERR_TYPE_ATTR_VAL;
	
	public AttrValError(ICmpInst errorTplInst, String code, String message,
			String[] params) {
		super(errorTplInst, code, message, params);
		
	}

	@Override
	public String getEventType() {
		return ERR_TYPE;
	}

}
