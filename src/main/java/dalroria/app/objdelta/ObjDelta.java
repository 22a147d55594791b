/*
 * Collects the changes to one node instance: the first and latest action codes (A add, D delete, M
 * modify) and a merged FieldDelta for each field name. getActionType resolves the pair of codes
 * into one net action, and addObjDelta folds a later delta for the same node into this one. getId
 * and getTable read from the wrapped node, so they need a non-null node.
 */
package dalroria.app.objdelta;

import dalroria.app.node.vonode.IVOMng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单个树实例meta的delta*
 */
public class ObjDelta {
	
	/** 新增动作 */
	public static final String ACTION_TYPE_ADD = "A";
	/** 删除动作 */
	public static final String ACTION_TYPE_DEL = "D";
	public static final String ACTION_TYPE_MOD = "M";

	protected String lastActionType = "";
	protected String firstActionType = "";
	/** 涉及到具体字段的修改的数据集 */
	protected Map<String, FieldDelta> fieldDeltaCache = new HashMap<String, FieldDelta>();
	protected IVOMng voNodeInst;

	/**
	 * Both codes start equal, so a fresh delta resolves to its own action.
	 */
	public ObjDelta(IVOMng voNodeInst, String actionTypeAdd) {
		this.voNodeInst = voNodeInst;
		this.lastActionType = actionTypeAdd;
		this.firstActionType = actionTypeAdd;
	}

	public IVOMng getVONodeInst() {
		return voNodeInst;
	}

	/**
	 * 获取当前的动作
	 * 
	 * 当初始状态为ACTION_TYPE_ADD
	 * 下一状态为ACTION_TYPE_ADD为ACTION_TYPE_ADD 下一状态为ACTION_TYPE_DEL为ACTION_TYPE_DEL
	 * 下一状态为ACTION_TYPE_MOD为ACTION_TYPE_ADD 当初始状态为ACTION_TYPE_DEL
	 * 下一状态为ACTION_TYPE_ADD为ACTION_TYPE_ADD 下一状态为ACTION_TYPE_DEL为ACTION_TYPE_DEL
	 * 下一状态为ACTION_TYPE_MOD为ACTION_TYPE_MOD 当初始状态为ACTION_TYPE_MOD
	 * 下一状态为ACTION_TYPE_ADD为ACTION_TYPE_ADD 下一状态为ACTION_TYPE_DEL为ACTION_TYPE_DEL
	 * 下一状态为ACTION_TYPE_MOD为ACTION_TYPE_MOD
	 */
	public String getActionType() {
		// Trace: first M then a merged A gives A, first A then M stays A, and first D then M gives
		// M. Codes are compared by reference against these constants, and any other code,
		// including an empty one, falls through to null.
		if (firstActionType == ACTION_TYPE_ADD) {
			if (lastActionType == ACTION_TYPE_ADD) {
				return ACTION_TYPE_ADD;
			} else if (lastActionType == ACTION_TYPE_DEL) {
				return ACTION_TYPE_DEL;
			} else if (lastActionType == ACTION_TYPE_MOD) {
				return ACTION_TYPE_ADD;
			}
		} else if (firstActionType == ACTION_TYPE_MOD) {
			if (lastActionType == ACTION_TYPE_ADD) {
				return ACTION_TYPE_ADD;
			} else if (lastActionType == ACTION_TYPE_DEL) {
				return ACTION_TYPE_DEL;
			} else if (lastActionType == ACTION_TYPE_MOD) {
				return ACTION_TYPE_MOD;
			}

		} else if (firstActionType == ACTION_TYPE_DEL) {
			if (lastActionType == ACTION_TYPE_ADD) {
				return ACTION_TYPE_ADD;
			} else if (lastActionType == ACTION_TYPE_DEL) {
				return ACTION_TYPE_DEL;
			} else if (lastActionType == ACTION_TYPE_MOD) {
				return ACTION_TYPE_MOD;
			}
		}
		return null;
	}

	public String getLastActionType() {
		return lastActionType;
	}

	public String getFirstActionType() {
		return firstActionType;
	}

	public String getId() {
		return voNodeInst.getFullId();
	}

	public String getTable() {
		return voNodeInst.getTableCode();
	}

	/** 增加字段delta：同名字段已存在且带有fullId或只变更了属性时合并，否则覆盖 */
	public ObjDelta addFieldDelta(FieldDelta addFieldDelta) {
		// Merging needs an existing entry with a non-empty fullId, or an attribute-only one that
		// takes the later values. Otherwise the newer delta replaces the stored one.
		FieldDelta fieldDelta = fieldDeltaCache.get(addFieldDelta.getFieldName());
		// A delta from the three-argument value factory keeps fullId "", so once stored it is
		// replaced by the next delta for that field instead of merged.
		if (fieldDelta != null && (fieldDelta.isModAttr() || (fieldDelta.getFullId() != null && fieldDelta.getFullId() != ""))) { // 如果差量信息有属性的ID信息则认为是已经存的新属性
			fieldDelta.addFieldDelta(addFieldDelta);
		} else {
			fieldDeltaCache.put(addFieldDelta.getFieldName(), addFieldDelta);
		}
		return this;
	}

	public List<FieldDelta> getFieldDeltas() {
		// The list is new, but the FieldDelta objects in it are the ones held in the cache.
		return new ArrayList<FieldDelta>(fieldDeltaCache.values());
	}

	/**
	 * 增加当前的实体的delta
	 */
	public ObjDelta addObjDelta(ObjDelta objDelta) {	//合并的是一个对象本身,新的objDelta等于原对象的objDelta+新对象的objDelta
		this.lastActionType = objDelta.getActionType();	//在addObjDelta后会更新objDelta的最终状态
		// Once it resolves to A (M then A included), later changes keep it A.
		if (getActionType() == ACTION_TYPE_ADD)
			this.firstActionType = ACTION_TYPE_ADD;
		// A field name not yet present stores the other delta's FieldDelta object itself, so later
		// merges here change that shared object.
		for (FieldDelta fieldDelta : objDelta.fieldDeltaCache.values()) {
			addFieldDelta(fieldDelta);
		}
		return this;
	}

}
