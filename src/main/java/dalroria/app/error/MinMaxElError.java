/*
 * Error event tagged with type E_MME; the source instance, code and message are held and served by
 * ErrorEvent.
 */
package dalroria.app.error;

import dalroria.app.ICmpInst;

/**
 *  区间元素错误，既包含了超过最大值了，也包含了小于最小值了
 *
 */
public class MinMaxElError extends ErrorEvent implements IErrorEvent {
	public static final String ERR_TYPE = IErrorEvent.ERR_TYPE_MIN_MAX_EL;
	
	public MinMaxElError(ICmpInst errorTplInst, String code, String message,
			String ... params) {
		super(errorTplInst,code,message,params);
	}

	@Override
	public String getEventType() {
		return ERR_TYPE;
	}

}
