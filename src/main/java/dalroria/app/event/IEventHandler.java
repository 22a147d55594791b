/*
 * Single callback through which EventMng delivers each matching event.
 */
package dalroria.app.event;

import dalroria.app.events.IEvent;

/** 事件处理接口 **/
public interface IEventHandler {
	public void on(IEvent event);
}
