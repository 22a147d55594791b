package dalroria.app.attrvalrel.impl;

import dalroria.app.attr.IAttrInst;
import dalroria.app.attr.impl.MinMaxAttrInst;
import dalroria.app.attrvalrel.IAttrValRelHandler;
import dalroria.app.attrvalrel.IAttrValRelMng;
import dalroria.app.attrvalrel.IAttrValRelVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Handler where an A-end value selects min/max bounds for a MinMaxAttrInst at the Z end;
 * subclasses supply the relation type and which relations match.
 */
public abstract class MinMax2MinMaxAttrValRelHandler implements
		IAttrValRelHandler {
	@Override
	public void onAEndAttrValChange(IAttrValRelMng attrValRelMng,
			IAttrInst aEndattrInst, String newVal, String oldVal) {
		List<String> z_end_attr_ids = attrValRelMng.getZEndAttrIds(
				aEndattrInst.getId(), getRelType());
		for (String z_end_attr_id : z_end_attr_ids) {

			IAttrInst zEndAttrInst = (IAttrInst) aEndattrInst.getParent()
					.getAttrInst(z_end_attr_id);
			if (zEndAttrInst == null) {
				continue;
			}
			// Invalidated before being revalidated, so each related Z-end attribute goes through a
			// fresh validation after the A-end change.
			zEndAttrInst.inValidState();
			zEndAttrInst.validState();

		}
	}

	@Override
	public void onValidZEndAttrInst(IAttrValRelMng attrValRelMng,
			IAttrInst zEndattrInst) {
		List<String> aEndAttrIds = attrValRelMng.getAEndAttrIds(
				zEndattrInst.getId(), getRelType());
		for (String aEndAttrId : aEndAttrIds) {
			IAttrInst aEndAttrInst = zEndattrInst.getParent().getAttrInst(
					aEndAttrId);
			if (aEndAttrInst == null) {
				continue;
			}
			String aVal = aEndAttrInst.get();
			// A null or empty A-end value leaves the Z-end bounds as they are.
			if (aVal == null || aVal.equals("")) {

			} else {

				List<IAttrValRelVO> attrValRels = attrValRelMng
						.getAttrValRelVOs(zEndattrInst.getId(), getRelType(),
								aEndAttrId);
				List<IAttrValRelVO> myAttrValRels = filterMyAttrValRelVO(
						attrValRels, aEndAttrInst, zEndattrInst, aVal);
				// Throws ClassCastException if the Z end is not a MinMaxAttrInst, even when no
				// relation matches.
				MinMaxAttrInst zEndListAttrInst = (MinMaxAttrInst) zEndattrInst;
				// Each match overwrites both bounds, so the last one wins; getZVals() must hold
				// min at index 0 and max at index 1.
				for (IAttrValRelVO vo : myAttrValRels) {
					zEndListAttrInst.setMinVal(vo.getZVals()[0]);
					zEndListAttrInst.setMaxVal(vo.getZVals()[1]);
				}

			}
		}
	}

	protected abstract String getRelType();

	/**
	 * Returns no relations by default, so bounds are only set when a subclass overrides this.
	 */
	protected List<IAttrValRelVO> filterMyAttrValRelVO(
			List<IAttrValRelVO> attrValRels, IAttrInst aEndAttrInst,
			IAttrInst zEndAttrInst, String aVal) {
		List<IAttrValRelVO> res = new ArrayList<IAttrValRelVO>();

		return res;
	}

}
