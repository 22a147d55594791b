/*
 * Error event tagged with type E_RE; the source instance, code and message are held by ErrorEvent.
 */
package dalroria.app.error;

import dalroria.app.ICmpInst;

public class RoleElError extends ErrorEvent implements IErrorEvent {
	public static final String ERR_TYPE = IErrorEvent.ERR_TYPE_ROLE_EL;
	
	public RoleElError(ICmpInst errorTplInst, String code, String message,
			String ... params) {
		super(errorTplInst,code,message,params);
	}

	@Override
	public String getEventType() {
		return ERR_TYPE;
	}

}
