/*
 * Error event tagged with type E_RELA; all state and lookups are inherited from ErrorEvent.
 */
package dalroria.app.error;

import dalroria.app.ICmpInst;

public class RelaError extends ErrorEvent implements IErrorEvent {
	public static final String ERR_TYPE = IErrorEvent.ERR_TYPE_RELA;
	
	
	public RelaError(ICmpInst errorTplInst, String code, String message,
			String[] params) {
		super(errorTplInst, code, message, params);
		
	}


	@Override
	public String getEventType() {
		return ERR_TYPE;
	}
}
