/*
 * Abstract entity holding one value through getVal and setVal; getMeta returns null.
 */
package dalroria.app.vo.impl;

import dalroria.app.meta.IVOMeta;
import dalroria.app.vo.IVO;

public abstract class AttrVal extends VO implements IVO {

	public abstract void setVal(String val);

	@Override
	public IVOMeta getMeta() {
		return null;
	}

	public abstract String getVal();

}
