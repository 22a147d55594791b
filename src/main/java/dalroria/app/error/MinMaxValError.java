/*
 * Error event tagged with type E_MMV; the constructor hands the source instance, code and message
 * to ErrorEvent, which serves getCode, getMessage and the rest.
 */
package dalroria.app.error;

import dalroria.app.ICmpInst;

/**
 * 区间属性错误，既包含了小于最小值，也包含了大于等于最大值
 */
public class MinMaxValError extends ErrorEvent implements IErrorEvent {
	public static final String ERR_TYPE = IErrorEvent.ERR_TYPE_MIN_MAX_VAL;
	

	private ICmpInst tplInst;
	private String code;
	private String message;
	public MinMaxValError(ICmpInst errorInst,String code,String message,String ... params){
		super(errorInst,code,message);
	}


	@Override
	public String getEventType() {
		return ERR_TYPE;
	}

}
