/*
 * Keeps an attribute's value within the owning instance's minimum and maximum. doSet stores the
 * value first and then checks it. An out-of-range value is still stored, but raises a
 * MinMaxValError through the event manager. An in-range value marks any open min/max error for
 * this instance's full id as handled. isValValid applies the same bounds without events and
 * rejects null.
 */
package dalroria.app.attr.impl;

import dalroria.app.ICmpInst;
import dalroria.app.attr.IAttr;
import dalroria.app.attr.IAttrInst;
import dalroria.app.error.IErrorEvent;
import dalroria.app.error.MinMaxValError;
import dalroria.app.event.EventMng;
import dalroria.app.node.INodeInst;

import java.math.BigDecimal;

/**
 * Attribute whose value must lie between the instance's min and max, compared by compareVal.
 */
public abstract class MinMaxAttr extends Attr implements IAttr {
	
	public abstract void init();

	/**
	 * Compares as numbers when both values are numbers, else as text: "10" lies above "9".
	 */
	public static int compareVal(String val, String bound) {
		// BigDecimal compares by value, so "000000" and "0" are equal; text comparison applies
		// only when either side fails to parse.
		try {
			return new BigDecimal(val).compareTo(new BigDecimal(bound));
		} catch (NumberFormatException ex) {
			return val.compareTo(bound);
		}
	}

	public ICmpInst preNewInst(INodeInst parentNodeInst) {
		return new MinMaxAttrInst(this, parentNodeInst);
	}
	
	@Override
	public boolean isValValid(ICmpInst inst, String val, StringBuffer message) {
		MinMaxAttrInst minMaxAttrInst = (MinMaxAttrInst)inst;
		// 此时val有可能是null
		if (val == null) {
			return false;
		} else if (compareVal(val, minMaxAttrInst.getMinVal()) < 0) {
			return false;
		} else if (compareVal(val, minMaxAttrInst.getMaxVal()) > 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * A null value is stored with no range check and neither raises nor clears an error event.
	 */
	protected String doSet(INodeInst nodeInst, IAttrInst attrInst, String newVal) {
		String oldVal = nodeInst.get(getId());
		if (newVal == null) {
			nodeInst.set(getId(), newVal);
			return oldVal;
		}
		// The value must be stored before checkMinMax, because the check reads it back through the
		// instance.
		nodeInst.set(getId(), newVal);
		StringBuffer message = new StringBuffer();
		if (checkMinMax(message, attrInst) != 0) {
			MinMaxAttrInst minMaxAttrInst = (MinMaxAttrInst)attrInst;
			IErrorEvent err = new MinMaxValError(minMaxAttrInst, "MinMaxAttr.checkMinMax.00001", message.toString());
			EventMng.getInstance().addErrorEvent(err);
		} else {
			// An in-range write closes an earlier range error for the same instance by marking it
			// handled.
			IErrorEvent event = EventMng.getInstance().getErrorEvent(attrInst.getFullId(), IErrorEvent.ERR_TYPE_MIN_MAX_VAL);
			if (event != null) {
				event.setIsHandled(true);
			}
		}
		return oldVal;
	}
	
	/**
	 * 合法返回0，非法返回相应的错误值
	 */
	public int checkMinMax(StringBuffer message, IAttrInst attrInst) {
		// With the default bounds "000000" and "999999", a value of "-5" returns -2, "1000000"
		// returns 2 and "42" returns 0.
		MinMaxAttrInst minMaxAttrInst = (MinMaxAttrInst)attrInst;
		String newVal = minMaxAttrInst.get();
		if (compareVal(newVal, minMaxAttrInst.getMinVal()) < 0) {
			// The message is only appended when a buffer is given, so a null buffer just yields
			// the code.
			if (message != null) {
				message.append(getName())
				.append("的取值必须在")
				.append(minMaxAttrInst.getMinVal())
				.append("和")
				.append(minMaxAttrInst.getMaxVal())
				.append("之间");
			}
			return -2;
		} else if (compareVal(newVal, minMaxAttrInst.getMaxVal()) > 0) {
			if (message != null) {
				message.append(getName())
				.append("的取值必须在")
				.append(minMaxAttrInst.getMinVal())
				.append("和")
				.append(minMaxAttrInst.getMaxVal())
				.append("之间");
			}
			return 2;
		}
		return 0;
	}

}
