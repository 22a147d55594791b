package dalroria.app.event;

import dalroria.app.ICmpInst;

/**
 * The session's event manager that EventMng.getInstance() loads by name: an instance's expiry
 * goes out as EventHelper dispatches it.
 */
public class EventMng_LOCAL extends EventMng {

	@Override
	public void addExprieInst(ICmpInst tplInst) {
		EventHelper.getInstance().dispatchExpireInstEvent(tplInst);
	}
}
