/*
 * Holds an instance's minimum and maximum as strings, defaulting to "000000" and "999999", which
 * MinMaxAttr compares numerically where it can. Each setter first stores its bound. It then moves
 * the default value to the minimum when that default is missing or out of range. Finally, unless
 * the instance is in validState or still being added, it registers the instance and reruns the
 * attribute's state handling.
 */
package dalroria.app.attr.impl;

import dalroria.app.attr.IAttr;
import dalroria.app.attr.IAttrInst;
import dalroria.app.event.EventMng;
import dalroria.app.node.INodeInst;

public class MinMaxAttrInst extends AttrInst implements IAttrInst {

	public MinMaxAttrInst(IAttr attr, INodeInst voMng) {
		super(attr, voMng);
	}

	public MinMaxAttr getCmp() {
		return (MinMaxAttr) cmp;
	}

	/**
	 * 最小值和最大值不可能为大数或小数的科学计数法，因在进行比较时会不准确。
	 */
	private String minVal = "000000";

	private String maxVal = "999999";

	/**
	 * 设置属性的最小值，没有校验功能，不会影响MinVal的取值。 具体到某些属性，会影响属性的默认值。
	 * 
	 * @param minVal
	 */
	public void setMinVal(String minVal) {
		validState();
		this.minVal = minVal;
		// 假如默认值在新的minVal和maxVal的合法范围之外，改变默认值
		if (maxVal != null) {
			// With min "10", max "20" and default "5", compareVal("5", "10") is below zero, so the
			// default becomes "10".
			if (defVal == null
					|| (MinMaxAttr.compareVal(defVal, minVal) < 0 || MinMaxAttr
							.compareVal(defVal, maxVal) > 0)) {
				defVal = this.minVal;
			}
		}
		// Same guard as in AttrObjInst: only an established instance triggers re-registration and
		// re-evaluation.
		if (!isValidStating() && !isAddingCmpInst()) {
			EventMng.getInstance().addExprieInst(this);
			getCmp().onStateChanged(this);
		}
	}

	public String getMinVal() {
		validState();
		return minVal;
	}

	/**
	 * 设置属性的最大值，没有校验功能，不会影响MaxVal的取值。
	 * 
	 * @param maxVal
	 */
	public void setMaxVal(String maxVal) {
		validState();
		this.maxVal = maxVal;
		// 假如默认值在新的minVal和maxVal的合法范围之外，改变默认值
		if (minVal != null) {
			// With min "10", a new max "20" and default "25", the default is above the max and
			// becomes "10".
			if (defVal == null
					|| (MinMaxAttr.compareVal(defVal, minVal) < 0 || MinMaxAttr
							.compareVal(defVal, this.maxVal) > 0)) {
				defVal = minVal;
			}
		}
		if (!isValidStating() && !isAddingCmpInst()) {
			EventMng.getInstance().addExprieInst(this);
			getCmp().onStateChanged(this);
		}
	}

	public String getMaxVal() {
		validState();
		return maxVal;
	}

	/**
	 * 判断当前属性取值是否合法 合法返回0，否则返回相应的错误值
	 */
	public int checkMinMax(StringBuffer message) {
		// Returns -2 below the minimum, 2 above the maximum and 0 in range, filling message when
		// one is given.
		return getCmp().checkMinMax(message, this);
	}

}
