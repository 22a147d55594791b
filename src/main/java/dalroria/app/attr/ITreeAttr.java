/*
 * Declares an attribute whose options form a tree and are looked up by id.
 */
package dalroria.app.attr;

import java.util.List;

public interface ITreeAttr extends IAttr {
	
	public List<ITreeAttrObj> getAttrObjs();
	
	public ITreeAttrObj getAttrObj(String attrObjId);

}
