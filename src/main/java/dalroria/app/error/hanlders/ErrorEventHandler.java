/*
 * Base for error handlers: the id defaults to the concrete class's simple name, which
 * EventMng.getErrorEventHandler matches against, and the name and comments default to empty
 * strings. Subclasses supply on, adjust and hasAdjustCapability.
 */
package dalroria.app.error.hanlders;

import dalroria.app.error.IErrorEvent;
import dalroria.app.events.IEvent;

/**
 * 错误事件的处理接口，既是错误，就是不正常的，是要有相对的处理接口出来的
 */
public abstract class ErrorEventHandler implements IErrorEventHandler {
	/** id，尽可能具有唯一性**/
	protected String id = this.getClass().getSimpleName();
	@Override
	abstract public void on(IEvent event);

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName(IErrorEvent errorEvent) {
		return "";
	}

	@Override
	public String getComments(IErrorEvent errorEvent) {
		return "";
	}

	
	
	
}
