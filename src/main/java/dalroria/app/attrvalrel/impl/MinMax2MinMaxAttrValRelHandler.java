/*
 * Reacts to attribute-value relations that link a source (A-end) attribute to min/max (Z-end)
 * attributes under the same parent. A change of an A-end value sends each related Z-end through an
 * invalid-then-valid cycle. When a Z-end is validated, its bounds come from the relation records
 * kept by the filter. Subclasses supply the relation type and, by overriding the filter, which
 * records apply.
 */
package dalroria.app.attrvalrel.impl;

import dalroria.app.attr.IAttrInst;
import dalroria.app.attr.impl.MinMaxAttrInst;
import dalroria.app.attrvalrel.IAttrValRelHandler;
import dalroria.app.attrvalrel.IAttrValRelMng;
import dalroria.app.attrvalrel.IAttrValRelVO;

import java.util.ArrayList;
import java.util.List;

public abstract class MinMax2MinMaxAttrValRelHandler implements
		IAttrValRelHandler {
	@Override
	public void onAEndAttrValChange(IAttrValRelMng attrValRelMng,
			IAttrInst aEndAttrInst, String newVal, String oldVal) {
		// Z-end ids come from the manager for this handler's relation type; ids with no instance
		// under the A-end's parent are skipped.
		List<String> zEndAttrIds = attrValRelMng.getZEndAttrIds(
				aEndAttrInst.getId(), getRelType());
		for (String zEndAttrId : zEndAttrIds) {

			IAttrInst zEndAttrInst = aEndAttrInst.getParent()
					.getAttrInst(zEndAttrId);
			if (zEndAttrInst == null) {
				continue;
			}
			zEndAttrInst.inValidState();
			zEndAttrInst.validState();

		}
	}

	@Override
	public void onValidZEndAttrInst(IAttrValRelMng attrValRelMng,
			IAttrInst zEndAttrInst) {
		List<String> aEndAttrIds = attrValRelMng.getAEndAttrIds(
				zEndAttrInst.getId(), getRelType());
		for (String aEndAttrId : aEndAttrIds) {
			IAttrInst aEndAttrInst = zEndAttrInst.getParent().getAttrInst(
					aEndAttrId);
			if (aEndAttrInst == null) {
				continue;
			}
			String aVal = aEndAttrInst.get();
			// An unset A-end value, null or empty, contributes no bounds.
			if (aVal == null || aVal.equals("")) {
				continue;
			}
			List<IAttrValRelVO> attrValRels = attrValRelMng
					.getAttrValRelVOs(zEndAttrInst.getId(), getRelType(),
							aEndAttrId);
			List<IAttrValRelVO> myAttrValRels = filterMyAttrValRelVO(
					attrValRels, aEndAttrInst, zEndAttrInst, aVal);
			// The Z-end must be a MinMaxAttrInst. Each kept record sets min from zVals[0] and max
			// from zVals[1], so with several records the last one wins.
			MinMaxAttrInst zEndListAttrInst = (MinMaxAttrInst) zEndAttrInst;
			for (IAttrValRelVO vo : myAttrValRels) {
				zEndListAttrInst.setMinVal(vo.getZVals()[0]);
				zEndListAttrInst.setMaxVal(vo.getZVals()[1]);
			}
		}
	}

	protected abstract String getRelType();

	protected List<IAttrValRelVO> filterMyAttrValRelVO(
			List<IAttrValRelVO> attrValRels, IAttrInst aEndAttrInst,
			IAttrInst zEndAttrInst, String aVal) {
		// The default keeps no records, so bounds stay unchanged unless a subclass overrides this.
		return new ArrayList<IAttrValRelVO>();
	}

}
