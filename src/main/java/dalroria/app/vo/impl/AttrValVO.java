/*
 * Same shape as AttrVal: an abstract entity whose value goes through getVal and setVal, with null
 * meta.
 */
package dalroria.app.vo.impl;

import dalroria.app.meta.IVOMeta;
import dalroria.app.vo.IVO;

public abstract class AttrValVO extends VO implements IVO {

	@Override
	public IVOMeta getMeta() {
		return null;
	}
	
	public abstract void setVal(String val);
	
	public abstract String getVal();

}
