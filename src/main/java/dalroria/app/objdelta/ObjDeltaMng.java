/*
 * Keeps a per-session stack of ObjDeltaLayer objects that record node changes from events.
 * getInstance lazily creates the manager with one base layer and stores it on the session, and
 * addEvent turns an event into an ObjDelta merged into the top layer. pushLayer and commit fold
 * every layer above the base into it, and getLastLayer folds everything above index 1 into layer
 * 1. The queries therefore read the net changes since the last pushLayer, or all of them when only
 * the base layer exists.
 */
package dalroria.app.objdelta;

import dalroria.app.attr.IAttrInst;
import dalroria.app.context.ISession;
import dalroria.app.events.ExpireInstEvent;
import dalroria.app.events.IEvent;
import dalroria.app.events.ModNodeInstEvent;
import dalroria.app.node.INodeInst;
import dalroria.app.node.vonode.IVOMng;

import comx.order.inf.IContext;

import java.util.ArrayList;
import java.util.List;

/*
 * 管理树差异的类
 * 
 */
public class ObjDeltaMng {

	private List<ObjDeltaLayer> objDeltaLayers;

	public static ObjDeltaMng getInstance() {
		// Uses the current context's session. The overload below takes the session directly and
		// sets the manager up the same way.
		ObjDeltaMng objDeltaMng = IContext.getContext().getSession()
				.getObjectDetaMng();
		if (objDeltaMng == null) {
			objDeltaMng = new ObjDeltaMng();
			objDeltaMng.objDeltaLayers = new ArrayList<ObjDeltaLayer>();
			objDeltaMng.init();
			IContext.getContext().getSession().setObjDeltaMng(objDeltaMng);
		}
		return objDeltaMng;

	}
	
	public static ObjDeltaMng getInstance(ISession session) {
		ObjDeltaMng objDeltaMng = session
				.getObjectDetaMng();
		if (objDeltaMng == null) {
			objDeltaMng = new ObjDeltaMng();
			objDeltaMng.objDeltaLayers = new ArrayList<ObjDeltaLayer>();
			objDeltaMng.init();
			session.setObjDeltaMng(objDeltaMng);
		}
		return objDeltaMng;

	}

	/**
	 * 获取已修改的属性
	 */
	public List<IAttrInst> getChgAttrs() {
		List<IAttrInst> attrInstList = new ArrayList<IAttrInst>();
		ObjDeltaLayer objDeltaLayer = getLastLayer();
		for (ObjDelta objDelta : objDeltaLayer.getObjDeltaCache().values()) {
			for (FieldDelta fieldDelta : objDelta.getFieldDeltas()) {
				// Gives one entry per field delta of every node in the last layer, looked up by
				// the delta's fullId; get() does the same by field name.
				IAttrInst attrInst = objDelta.getVONodeInst().getAttrInstByFullId(fieldDelta.getFullId());
				attrInstList.add(attrInst);
			}
		}
		return attrInstList;
	}
	
	public List<IAttrInst> get() {
		List<IAttrInst> attrInstList = new ArrayList<IAttrInst>();
		ObjDeltaLayer objDeltaLayer = getLastLayer();
		for (ObjDelta objDelta : objDeltaLayer.getObjDeltaCache().values()) {
			for (FieldDelta fieldDelta : objDelta.getFieldDeltas()) {
				IAttrInst attrInst = objDelta.getVONodeInst().getAttrInstByFieldName(fieldDelta.getFieldName());
				attrInstList.add(attrInst);
			}
		}
		return attrInstList;
	}
	/**
	 * 获取新增的实体
	 */
	public List<IVOMng> getAddNodes() {
		List<IVOMng> nodeInstList = new ArrayList<IVOMng>();
		ObjDeltaLayer objDeltaLayer = getLastLayer();	//取出了最后一层的objDelta
		for (ObjDelta objDelta : objDeltaLayer.getObjDeltaCache().values()) {
			// Uses the net action, so a node added then modified counts as added, while one added
			// then deleted is listed by getDelNodes instead.
			if(ObjDelta.ACTION_TYPE_ADD.equals(objDelta.getActionType()))
			nodeInstList.add(objDelta.getVONodeInst());
		}
		return nodeInstList;
	}
	public List<IVOMng> getDelNodes() {
		List<IVOMng> nodeInstList = new ArrayList<IVOMng>();
		ObjDeltaLayer objDeltaLayer = getLastLayer();
		for (ObjDelta objDelta : objDeltaLayer.getObjDeltaCache().values()) {
			if(ObjDelta.ACTION_TYPE_DEL.equals(objDelta.getActionType()))
			nodeInstList.add(objDelta.getVONodeInst());
		}
		return nodeInstList;
	}
	/**
	 * 根据事件生成对应的对象差异，非VO节点或未知事件类型返回null
	 */
	public static ObjDelta newAddObjDetal(IEvent event) {
		INodeInst nodeInst = event.getNodeInst();
		if ((nodeInst instanceof IVOMng) == false) {

			return null;
		}
		IVOMng voNodeInst = (IVOMng) nodeInst;
		ObjDelta objDelta = null;
		if (event.getEventType() == IEvent.EVENT_TYPE_ADD) {
			objDelta = new ObjDelta(voNodeInst, ObjDelta.ACTION_TYPE_ADD);
		} else if (event.getEventType() == IEvent.EVENT_TYPE_DEL) {
			objDelta = new ObjDelta(voNodeInst, ObjDelta.ACTION_TYPE_DEL);
		} else if (event.getEventType() == IEvent.EVENT_TYPE_MOD) {	//属性改变
			objDelta = new ObjDelta(voNodeInst, ObjDelta.ACTION_TYPE_MOD);
			ModNodeInstEvent modNodeInstEvent = (ModNodeInstEvent) event;
			// The field is keyed by the attribute's id and keeps its full id, so later deltas for
			// the same field can merge into it instead of replacing it.
			String fieldName = modNodeInstEvent.getAttrInst().getId();
			String newVal = modNodeInstEvent.getNewVal();
			String oldVal = modNodeInstEvent.getOldVal();
			FieldDelta fieldDelta = FieldDelta.getChangValueInstance(fieldName, newVal, oldVal,modNodeInstEvent.getAttrInst().getFullId());
			objDelta.addFieldDelta(fieldDelta);
		} else if (event.getEventType() == IEvent.EVENT_TYPE_EXPIRE_INST_STATE) {//过期事件按修改处理
			objDelta = new ObjDelta(voNodeInst, ObjDelta.ACTION_TYPE_MOD);
			ExpireInstEvent expireInstEvent = (ExpireInstEvent) event;
			String fieldName = expireInstEvent.getTplInst().getId();
			// These empty strings are not FieldDelta.EMPTY, so a merge treats them as real values:
			// an incoming "" replaces the stored new value.
			String newVal = "";
			String oldVal = "";
			FieldDelta fieldDelta = FieldDelta.getChangValueInstance(fieldName, newVal, oldVal,expireInstEvent.getTplInst().getFullId());
			objDelta.addFieldDelta(fieldDelta);
		} else {
			objDelta = null;
		}
		return objDelta;
	}

	public void addEvent(IEvent event) {
		ObjDelta objDelta = newAddObjDetal(event);
		if (objDelta == null) {
			return;
		}
		// An empty layer list drops the event. After init there is always at least one layer, and
		// events go to the topmost one.
		if (objDeltaLayers.size() > 0) {
			objDeltaLayers.get(objDeltaLayers.size() - 1).addObjDelta(objDelta);
		} 
	}

	public ObjDeltaLayer init() {
		objDeltaLayers.clear();
		ObjDeltaLayer layer = new ObjDeltaLayer();
		objDeltaLayers.add(layer);
		return layer;
	}

	public ObjDeltaLayer pushLayer() {
		// Folding first leaves at most two layers after a push: the base with all earlier changes
		// and the new empty top.
		addLayersTo(0);
		ObjDeltaLayer layer = new ObjDeltaLayer();
		objDeltaLayers.add(layer);
		return layer;
	}

	public void commit() {
		addLayersTo(0);
		objDeltaLayers.get(0).setCommit(true);
	}

	public ObjDeltaLayer getLastLayer() {
		if (objDeltaLayers.isEmpty()) {	//是否有待操作的数据，没有就返回
			return null;
		}
		if (objDeltaLayers.size() == 1) {
			return objDeltaLayers.get(0);
		}
		// With three layers, layer 2 merges into layer 1, which is returned, and layer 0 is left
		// as it was.
		addLayersTo(1);
		return objDeltaLayers.get(1);
	}

	public void addLayersTo(int targetLayerIndex) {
		ObjDeltaLayer targetLayer = objDeltaLayers.get(targetLayerIndex);
		// Merges in index order, so later layers' actions apply after earlier ones when the net
		// action is resolved.
		for (int i = targetLayerIndex + 1; i < objDeltaLayers.size(); i++) {
			if (objDeltaLayers.size() > i) {
				targetLayer.addLayer(objDeltaLayers.get(i));
			}
		}
		// 移除已合并到目标层之后的所有层
		int i = targetLayerIndex + 1;
		// i is not advanced, because each removal shifts the next layer down into index i; the
		// loop ends once only the layers up to the target remain.
		while (i < objDeltaLayers.size()) {
			try {
				objDeltaLayers.remove(i);
			} catch (Exception e) {
				e.printStackTrace();

			}

		}
	}
}
