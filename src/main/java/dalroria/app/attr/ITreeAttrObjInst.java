/*
 * Declares an instance-bound option that lists its child option instances.
 */
package dalroria.app.attr;

import java.util.List;

public interface ITreeAttrObjInst extends IAttrObjInst {
	
	public List<ITreeAttrObjInst> getChildTreeAttrObjInsts();

}
