/*
 * Declares a tree option that knows its parent and child options.
 */
package dalroria.app.attr;

import java.util.List;

public interface ITreeAttrObj extends IAttrObj {
	
	public List<ITreeAttrObj> getChildTreeAttrObjs();
	
	public ITreeAttrObj getParent();

}
