/*
 * Session-scoped registry that routes events to handlers and caches error events per instance.
 * Handlers are registered under table-event-spec keys, where -1 means any. An event goes to the
 * handlers of its exact key, then of its table with any spec, then of any table with any spec.
 * Error events are cached by the full id of their source instance until cleared. Handlers can mark
 * them handled to stop further dispatch or to avoid caching. A per-class service map is also kept
 * here.
 */
package dalroria.app.event;

import dalroria.app.GlobalIDMng;
import dalroria.app.ICmpInst;
import dalroria.app.error.IErrorEvent;
import dalroria.app.error.hanlders.IErrorEventHandler;
import dalroria.app.events.IEvent;
import dalroria.app.events.PreAddNodeInstEvent;
import dalroria.app.events.PreDelNodeInstEvent;
import dalroria.app.impl.CmpInst;

import comx.order.inf.IContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 事件管理器，统一管理实体的事件
 * 思考下，什么事件是急需处理的，而对于错误事件，则形成了另外一个体系，考虑到国际化，管理的复杂度也较大
 * 
 * 格式如下
 * 表代码-事件代码-规格（类似NodeInst.Id）
 * NodeInst-stating-1,或者:NodeInst-stating-("1;2;3")
 * 短路径的细节-事件代码-规格（类似NodInst.Id）
 * PM_CONTRACT-NodeInst-stating-1,或者:PM_CONTRACT-NodeInst-stating-("1;2;3")
 * 
 * 
 * 
 * 对于规格的制定有几个原则
 * 1)没有办法在程序里面写死的
 * 2)为了保持唯一性的确定，有种层次关系的在里面，如2，3，包含元素，只有识别这个层结构的才去加载
 * 3)根据移动端和PC端的差异来进行
 * 4)加载的数量
 * 
 * 加载包含了该层级的
 * -- 1） 表事件，（-1）
 * -- 2） ID事件，1,并且包含的子节点中存在1
 * 
 * 仅仅包含某个特定层级的下加载
 * 
 * 不加载
 * 
 */
public abstract class EventMng {

	
	public static EventMng getInstance() {
		EventMng eventMng = IContext.getContext().getSession().getEventMng();
		if(eventMng==null){
			Class clazz;
			try {
				// The concrete class is found by name: dalroria.app.event.EventMng_LOCAL must
				// exist with an accessible no-argument constructor. Any failure is rethrown as a
				// RuntimeException.
				clazz = Class.forName(EventMng.class.getName() + "_LOCAL");
				eventMng = (EventMng)clazz.newInstance();
				// Storing it in the session makes later calls in the same session reuse this
				// manager and its caches.
				IContext.getContext().getSession().setEventMng(eventMng);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
		return eventMng;
	}

	
	/** 加入一个事件，需要加入相对应的节点上面去 **/
	public void addEvent(IEvent event){
		// 所有事件都进行通知
		this.notifyHandler(event);
		// Pre-add and pre-delete events only reach handlers; they never trigger the recheck of
		// cached errors below.
		if(event instanceof PreAddNodeInstEvent){
			return;
		}
		else if(event instanceof PreDelNodeInstEvent){
			return;
		}
		// Only errors raised on the event's own source instance, looked up by full id, are offered
		// to handlers again.
		final List<IErrorEvent> errorEvents = this.errorEventCache.get(event.getSourceTplInst().getFullId());
		// 第一步如果新数据没有的话，那么什么都不用做
		if(errorEvents==null){
			return;
		}
		// Iterating a copy lets a handler add an error for this instance during dispatch without
		// breaking the loop.
		List<IErrorEvent> errorEventsTmp = new ArrayList<IErrorEvent>(errorEvents);
		List<IErrorEvent> handledErrorEvents = new ArrayList<IErrorEvent>();
		// 对于旧的错误事件丢过去看下，是否解决
		for(IErrorEvent errorEvent:errorEventsTmp){
			this.notifyErrorHandler(errorEvent);
			if(errorEvent.isHandled()){
				handledErrorEvents.add(errorEvent);
			}
		}
	}
	/**
	 * Implemented by the concrete class that getInstance loads.
	 */
	public abstract void addExprieInst(ICmpInst tplInst);
	
	public void addErrorEvent(IErrorEvent errorEvent){
		// 如果已经存在，那么直接变更状态，及可以忽略否
		List<IErrorEvent> errorEvents  = this.errorEventCache.get(errorEvent.getFullId());
		if(errorEvents!=null){
			// 如果有相同的就覆盖，如果没有的就继续添加
			for(IErrorEvent oldErrorEvent:errorEvents){
				// != compares string references; the subclasses here return the shared IErrorEvent
				// constants.
				if(oldErrorEvent.getEventType()!=errorEvent.getEventType()){
					continue;
				}
				if(oldErrorEvent.getErrorTplInst()!=null
						&&oldErrorEvent.getErrorTplInst().equals(errorEvent.getErrorTplInst())){
					oldErrorEvent.setMessage(errorEvent.getMessage());
					oldErrorEvent.setIsHandled(false);
					return;
				}
			}
		}
		// add error event
	if(errorEvent.isNeedDealIntime()){
			// Handlers run before caching; if one of them marks the error handled, it is never
			// stored.
			this.notifyErrorHandler(errorEvent);
			if(errorEvent.isHandled()){
				// do nothing
				return;
			}
		}
		// Looked up again because handlers run above may have added errors for this id; the list
		// is created on the first error for an id.
		errorEvents = this.errorEventCache.get(errorEvent.getFullId());
		if(errorEvents==null){
			errorEvents = new ArrayList<IErrorEvent>();
			this.errorEventCache.put(errorEvent.getFullId(), errorEvents);
		}
		errorEvents.add(errorEvent);
		
		
	}
	/** 事件处理者的缓存,永远只会添加，不会删除，并且给一个默认的index，表编码_事件编码_规格id，唯一，包含子节点 **/
	protected  Map<String,List<IEventHandler>> eventHandlerCache = new HashMap<String,List<IEventHandler>>();
	/** 注册事件处理者，表代码或规格为-1时表示任意 **/
	public void addEventHandler(String tableCode,String eventType,String specId,IEventHandler handler){
		// Example: table PM_CONTRACT, type E_AV, spec 1 gives PM_CONTRACT-E_AV-1; -1 for both
		// table and spec gives -1-E_AV--1. Registering a handler twice makes it run twice per
		// event.
		String key = tableCode+"-"+eventType+"-"+specId;
		if(eventHandlerCache.get(key)==null){
			eventHandlerCache.put(key, new ArrayList<IEventHandler>());
		}
		eventHandlerCache.get(key).add(handler);
	}
	/** 错误事件的缓存,这里需要注意错误事件，一旦触发了，就不会删除了 ，除非Session重新建立或者主动清理**/
	protected  Map<String,List<IErrorEvent>> errorEventCache = new HashMap<String,List<IErrorEvent>>();
	
	/** 清理缓存 **/
	public void clearCache(){
		// Drops every cached error; registered handlers and services stay.
		errorEventCache.clear();
	}
	
	/** 清理缓存，根据rootVoFullId **/
	public void clearCache(String rootVoFullId){
		// 清理缓存
		Iterator<String> fullIdIts = this.errorEventCache.keySet().iterator();
		while(fullIdIts.hasNext()){
			String instFullId = fullIdIts.next();
			// Each key is resolved back to its instance through GlobalIDMng; the entry is dropped
			// when that instance is the root itself or belongs to that root.
			CmpInst cmpInst =(CmpInst)GlobalIDMng.getInstance().getObj(instFullId);
			if(!cmpInst.getFullId().equals(rootVoFullId) && !cmpInst.getRoot().getFullId().equals(rootVoFullId) ){
				continue;
			}
			// Removing through the iterator keeps the key-set iteration valid while the map
			// shrinks.
			fullIdIts.remove();
		}
		
	}
	
	/** 获取根据rootVoFullId的所有节点实体的所有错误事件 **/
	public List<IErrorEvent> getErrorEventsByRootFullId(String rootVoFullId){
		List<IErrorEvent> res = new ArrayList<IErrorEvent>();
		
		// 遍历所有的错误事件，找出所有根节点一样的全节点
		Set<Entry<String, List<IErrorEvent>>> errorEntrySets = this.errorEventCache.entrySet();
		for(Entry<String, List<IErrorEvent>> errorEntrySet:errorEntrySets){
			String instFullId = errorEntrySet.getKey();
			// Same root test as clearCache(String), but matching lists are collected instead of
			// removed.
			CmpInst cmpInst =(CmpInst)GlobalIDMng.getInstance().getObj(instFullId);
			if(!cmpInst.getFullId().equals(rootVoFullId) && !cmpInst.getRoot().getFullId().equals(rootVoFullId) ){
				continue;
			}
			res.addAll(errorEntrySet.getValue());
		}
		return res;
	}
	
	/** 获取错误事件 **/
	public List<IErrorEvent> getErrorEvents(String tplInstFullId){
		// Returns the cached list itself, so changes to it change the cache; an unknown id gets a
		// new empty list.
		List<IErrorEvent> res = this.errorEventCache.get(tplInstFullId);
		if(res==null){
			res = new ArrayList<IErrorEvent>();
		}
		return res;
	}
	
	/** 清理错误事件 **/
	public void clearErrorEvents(String tplInstFullId){
		// Removes the errors of every type for that instance at once.
		this.errorEventCache.remove(tplInstFullId);
	}
	/** 通知对应的处理者进行处理**/
	public void notifyHandler(IEvent event){
		// Unlike notifyErrorHandler, every matching handler runs, whatever the event's state.
		for(IEventHandler handler:this.getEventHandlers(event)){
			handler.on(event);
		}
	}
	/** 通知所有的该实体的一下处理者 **/
	public void notifyAllErrorHandlers(){
		// 遍历所有的处理者，整个一个数组，倒也不方便新加入的时候去处理
		List<IErrorEvent> allErrorEvents = new ArrayList<IErrorEvent>();
		// Errors are gathered into one list first, so handlers that add errors during dispatch do
		// not change the collections being iterated.
		Collection<List<IErrorEvent>> allErrorEventsList = this.errorEventCache.values();
		for(List<IErrorEvent> errorEvents:allErrorEventsList){
			allErrorEvents.addAll(errorEvents);
		}
		for(IErrorEvent errorEvent:allErrorEvents){
			this.notifyErrorHandler(errorEvent);
		}
	}
	
	/** 对于错误类型的专门处理，既获取处理处理再处理 **/
	public void notifyErrorHandler(IErrorEvent event){
		List<IEventHandler> handlers = this.getEventHandlers(event);
		for(IEventHandler handler:handlers){
			
			handler.on(event);
			// Handlers run in the order getEventHandlers returns them; the first one that sets
			// handled ends the loop, so later handlers never see the error.
			if(event.isHandled()){
				break;
			}
		}
	}
	
	
	public static final List<IEventHandler> EMPTY_EVENTHANDERS = Collections.emptyList();
	/** 获取事件处理者全路径路径 **/
	public List<IEventHandler> getEventHandlers(IEvent event){
		String table_code = event.getTableCode();
		String event_code = event.getEventType();
		String spec_id = event.getSpecId();
		
		List<IEventHandler> handlers ;
		// 指定路径，为什么要加谁谁谁的子路径满足什么条件？
		// 假如说PmProj下的Contract有子节点Post 1 2 3，子节点下面 Ext 1 2 3，如果是移动端Contract对Ext关联，而Ext又是在Post的下面，这个时候Contract是不准关联Post的。也就是不能接触Post的事件触发
		// { PmContractLis->Ext_NodeInst.Id:1 ->EntryInst.id:13}
		String key1 = table_code+"-"+event_code+"-"+spec_id;
		// Three keys are tried, most specific first. Example: table T, type E_AV, spec 5 reads
		// T-E_AV-5, then T-E_AV--1, then -1-E_AV--1.
		List<IEventHandler> handler1 = eventHandlerCache.get(key1)==null?new ArrayList<IEventHandler>():eventHandlerCache.get(key1);
		
		String key2 = table_code+"-"+event_code+"--1";
		List<IEventHandler> handler2 = eventHandlerCache.get(key2)==null?new ArrayList<IEventHandler>():eventHandlerCache.get(key2);
		
		String key3 = "-1-"+event_code+"--1";
		List<IEventHandler> handler3 = eventHandlerCache.get(key3)==null?new ArrayList<IEventHandler>():eventHandlerCache.get(key3);
		
		if(handler1==null &&( handler2==null)){
			handlers = EMPTY_EVENTHANDERS;
		}
		else{
			// The result is a new list ordered exact, table-wide, global; a handler registered
			// under more than one of these keys appears once per key.
			handlers = new ArrayList<IEventHandler>();
			handlers.addAll(handler1);
			handlers.addAll(handler2);
			handlers.addAll(handler3);
		}
		return handlers;
	}
	
	
	/** 依据标识获取错误事件 **/
	public IErrorEvent getErrorEvent(String fullId,String eventType){
		IErrorEvent myErrorEvent = null;
		List<IErrorEvent> errorEvents = this.errorEventCache.get(fullId);
		if(errorEvents==null)
		{
			return null;
		}else{
			for(IErrorEvent errorEvent:errorEvents){
				// Types are compared with equals here; the first cached error of that type wins,
				// and null is returned when none matches.
				if(errorEvent.getEventType().equals(eventType)){
					myErrorEvent = errorEvent;
					break;
				}
			}
		}
		return myErrorEvent;
	}
	/** 获取所有的错误事件 **/
	public List<IErrorEvent>  getErrorEvents(){
		List<IErrorEvent> res = new ArrayList<IErrorEvent>();
		Collection<List<IErrorEvent>> errorsList = this.errorEventCache.values();
		for(List<IErrorEvent> errors:errorsList){
			res.addAll(errors);
		}
		return res;
	}
	/** 获取错误事件对应的处理方式 **/
	public List<IErrorEventHandler> getErrorEventHandlers(String tplInstFullId,String eventType){
		IErrorEvent myErrorEvent = getErrorEvent(tplInstFullId,eventType);
		if(myErrorEvent==null){
			return new ArrayList<IErrorEventHandler>();
		}
		// 事件获取事件处理
		List<IEventHandler> eventHandlers = getEventHandlers(myErrorEvent);
		
		List<IErrorEventHandler> res = new ArrayList<IErrorEventHandler>();
		// 遍历事件处理者，只保留能够调整该错误的处理者
		for(IEventHandler eventHandler:eventHandlers){
			if(eventHandler instanceof IErrorEventHandler){
				if(((IErrorEventHandler)eventHandler).hasAdjustCapability(myErrorEvent)){
					res.add((IErrorEventHandler)eventHandler);
				}
			}
		}
		return res;
	}
	/** 根据处理方式的标识处理 **/
	public IErrorEventHandler getErrorEventHandler(String tplInstFullId,String eventType,String handlerId){
		List<IErrorEventHandler> eventHandlers = getErrorEventHandlers(tplInstFullId,eventType);
		IErrorEventHandler myEventHandler = null;
		for(IErrorEventHandler eventHandler:eventHandlers){
			// The first handler whose getId equals handlerId is returned, or null if none matches;
			// ErrorEventHandler defaults ids to the class's simple name.
			if(eventHandler.getId().equals(handlerId)){
				myEventHandler = eventHandler;
				break;
			}
		}
		return myEventHandler;
	}
	
	
	/** 服务配置 **/
	protected ConcurrentHashMap<String,Object> serviceConfig = new ConcurrentHashMap<String,Object>();
	
	/** 注册服务：getService返回的对象，或getServiceInstance实例化的类 **/
	public void addService(Class<?> clazz,Object service){
		// Keyed by class name, so a later registration for the same class replaces the earlier
		// one.
		serviceConfig.put(clazz.getName(), service);
	}
	/** 返回服务实例 **/
	public <T> T getService(Class<T> clazz){
		T t = null;
		if(serviceConfig.containsKey(clazz.getName())){
			// The cast is unchecked: an unregistered class yields null, and a stored object of
			// another type fails only where the caller uses it.
			t = (T)serviceConfig.get(clazz.getName());
		}
		return t;
	}
	/** 返回服务实例 **/
	public <T> T getServiceInstance(Class<T> clazz){
		T t = null;
		try{
			// Here the stored value is used as a Class and instantiated; with nothing stored,
			// clazz itself is instantiated. A failure is thrown on, as in getInstance.
			if(serviceConfig.containsKey(clazz.getName())){
				t = ((Class<T>)serviceConfig.get(clazz.getName())).newInstance();
			}
			else{
				t = clazz.newInstance();
			}
		}catch (Exception e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return t;
	}
	
}
