/*
 * Turns instance changes into event objects and hands each one to the session's EventMng. Expire,
 * add, delete and attribute-change events also go to ObjDeltaMng. Pre-add, pre-delete and
 * valid-state events go to EventMng only. getInstance builds a new helper on every call, and the
 * helper holds no state.
 */
package dalroria.app.event;

import dalroria.app.ICmpInst;
import dalroria.app.attr.IAttrInst;
import dalroria.app.events.AddNodeInstEvent;
import dalroria.app.events.DelNodeInstEvent;
import dalroria.app.events.ExpireInstEvent;
import dalroria.app.events.ModNodeInstEvent;
import dalroria.app.events.PreAddNodeInstEvent;
import dalroria.app.events.PreDelNodeInstEvent;
import dalroria.app.events.ValidInstStateEvent;
import dalroria.app.node.INodeInst;
import dalroria.app.objdelta.ObjDeltaMng;

/**
 * 实体事件分发帮助器
 */
public class EventHelper {

	public static EventHelper getInstance() {
		return new EventHelper();
	}
	/** 分发实体失效的事件 **/
	public void dispatchExpireInstEvent(ICmpInst tplInst){
		// While isValidStating is true, nothing is dispatched; otherwise EventMng and ObjDeltaMng
		// both receive the same event object.
		if(tplInst.isValidStating()){// 必须是从有效态到无效态
			return;
		}
		final ExpireInstEvent event = new ExpireInstEvent(tplInst);
	    // 消息的添加
		EventMng.getInstance().addEvent(event);
		// 增量的添加
		ObjDeltaMng.getInstance().addEvent(event);
	}
	/** 分发实体有效状态的事件 **/
	public void dispatchValidInstEvent(ICmpInst tplInst){
		final ValidInstStateEvent event = new ValidInstStateEvent(tplInst);
		// 消息的添加
		EventMng.getInstance().addEvent(event);
	}
	/** 分发元素添加之前的事件*/
	public void dispatchPreAddElEvent(INodeInst parentInst,INodeInst addingInst){
		// Pre events are never recorded in ObjDeltaMng; in EventMng.addEvent they reach handlers
		// but return before cached errors are rechecked.
		final PreAddNodeInstEvent event = new PreAddNodeInstEvent(parentInst, addingInst);
		// 消息的添加
		EventMng.getInstance().addEvent(event);
	}
	/** 分发元素添加的事件*/
	public void dispatchAddElEvent(INodeInst parentInst,INodeInst addingInst){
		final AddNodeInstEvent event = new AddNodeInstEvent(parentInst, addingInst);
		// 消息的添加
		EventMng.getInstance().addEvent(event);
		// 增量的添加
		ObjDeltaMng.getInstance().addEvent(event);
	}
	
	/** 分发元素删除之前的事件*/
	public void dispatchPreDelElEvent(INodeInst parentInst,INodeInst delingInst){
		final PreDelNodeInstEvent event = new PreDelNodeInstEvent(parentInst, delingInst);
		// 消息的添加
		EventMng.getInstance().addEvent(event);
	}
	/** 分发元素删除完成的事件*/
	public void dispatchDelElEvent(INodeInst parentInst,INodeInst delingInst){
		final DelNodeInstEvent event = new DelNodeInstEvent(parentInst, delingInst);
		// 消息的添加
		EventMng.getInstance().addEvent(event);
		
		// 增量的添加
		ObjDeltaMng.getInstance().addEvent(event);
	}
	/** 分发元素属性修改的事件*/
	public void dispatchModAttrValEvent(IAttrInst attrInst,String newVal,String oldVal){
		// The new value comes before the old one in the event; both managers receive the same
		// object.
		final ModNodeInstEvent event = new ModNodeInstEvent(attrInst, newVal, oldVal);
		// 消息的添加
		EventMng.getInstance().addEvent(event);
		
		// 增量的添加
		ObjDeltaMng.getInstance().addEvent(event);
	}
}
