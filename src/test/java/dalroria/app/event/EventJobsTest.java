/*
 * Tests of the per-session EventMng, its error-event cache and the change delta, run on orders and
 * lines from ComponentTestSupport. Handlers are registered by table, event type and spec id and
 * receive the events raised by adding a line or setting an attribute. The error tests read, adjust
 * and clear cached MinMaxValError events. EventMng.getInstance depends on the current context, as
 * handlersByKey shows.
 */
package dalroria.app.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import comx.order.inf.IContext;
import dalroria.app.attr.IAttrInst;
import dalroria.app.ICmpInst;
import dalroria.app.error.ErrorEvent;
import dalroria.app.error.IErrorEvent;
import dalroria.app.error.MinMaxValError;
import dalroria.app.error.hanlders.ErrorEventHandler;
import dalroria.app.events.IEvent;
import dalroria.app.node.vonode.IRootVOMng;
import dalroria.app.node.vonode.IVOMng;
import dalroria.app.objdelta.FieldDelta;
import dalroria.app.objdelta.ObjDeltaMng;
import dalroria.test.ComponentTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventJobsTest extends ComponentTestSupport {

	/**
	 * Records each event it is sent as table-eventType-specId, so assertions can compare plain
	 * strings.
	 */
	static class Recorder implements IEventHandler {
		final List<String> seen = new ArrayList<String>();

		@Override
		public void on(IEvent event) {
			seen.add(event.getTableCode() + "-" + event.getEventType() + "-" + event.getSpecId());
		}
	}

	/** Offers to bring a quantity back into range; records the errors it is shown. */
	public static class QtyFixer extends ErrorEventHandler {
		final List<IErrorEvent> shown = new ArrayList<IErrorEvent>();

		/**
		 * Keeps every event sent to it, to see whether the error is offered again after adjust.
		 */
		@Override
		public void on(IEvent event) {
			shown.add((IErrorEvent) event);
		}

		@Override
		public void adjust(IErrorEvent errorEvent) {
			((IAttrInst) errorEvent.getErrorTplInst()).set("5");
		}

		/**
		 * Always claims it can adjust, so it counts among the capable handlers.
		 */
		@Override
		public boolean hasAdjustCapability(IErrorEvent errorEvent) {
			return true;
		}
	}

	/** C8: one manager per session; handlers by table, event and spec, "-1" for any. */
	@Test
	public void handlersByKey() throws Exception {
		EventMng events = EventMng.getInstance();
		assertTrue(events instanceof EventMng_LOCAL);
		assertSame(events, EventMng.getInstance());
		Recorder exact = new Recorder(), anySpec = new Recorder(), anyTable = new Recorder(), other = new Recorder();
		events.addEventHandler("t_line", IEvent.EVENT_TYPE_ADD, "line", exact);
		events.addEventHandler("t_line", IEvent.EVENT_TYPE_ADD, "-1", anySpec);
		events.addEventHandler("-1", IEvent.EVENT_TYPE_ADD, "-1", anyTable);
		events.addEventHandler("t_order", IEvent.EVENT_TYPE_ADD, "line", other);
		lines(newOrder()).addVO(spec.lines.line);
		// Only the exact handler is compared as a whole: one line add gives the single entry
		// t_line-A-line.
		assertEquals("[t_line-A-line]", exact.seen.toString());
		assertEquals(exact.seen, anySpec.seen);
		// The any-table handler is not limited to t_line, so it is checked with contains.
		assertTrue(anyTable.seen.contains("t_line-A-line"));
		assertTrue(other.seen.isEmpty());

		IContext another = new IContext();
		another.init();
		IContext.setContext(another);
		try {
			// A new context with no session id gets a new session, and so a different event
			// manager.
			assertFalse(events == EventMng.getInstance());
		} finally {
			// Restores the shared test context; the extra connection is closed without commit,
			// since nothing was written through it.
			IContext.setContext(context);
			another.getConnection().close();
		}
	}

	/** C8: an error event is cached, offered to capable handlers, re-checked after a change and cleared. */
	@Test
	public void errorEvents() {
		EventMng events = EventMng.getInstance();
		QtyFixer fixer = new QtyFixer();
		events.addEventHandler("t_line", MinMaxValError.ERR_TYPE, "line", fixer);
		IRootVOMng order = newOrder();
		IAttrInst qty = lines(order).addVO(spec.lines.line).getAttrInst("qty");
		// 8 is out of qty's range, as the assertion below expects, so an error event is cached
		// under qty's full id.
		qty.set("8");
		IErrorEvent error = events.getErrorEvent(qty.getFullId(), MinMaxValError.ERR_TYPE);
		assertNotNull(error);
		assertEquals(1, events.getErrorEvents(qty.getFullId()).size());
		assertTrue(events.getErrorEvents().contains(error));
		assertTrue(events.getErrorEventsByRootFullId(order.getFullId()).contains(error));
		assertEquals(1, events.getErrorEventHandlers(qty.getFullId(), MinMaxValError.ERR_TYPE).size());
		assertTrue(events.getErrorEventHandlers(qty.getFullId(), "E_AV").isEmpty());
		// Looked up by the name QtyFixer, its simple class name; an unknown name gives null.
		ErrorEventHandler found = (ErrorEventHandler) events.getErrorEventHandler(qty.getFullId(),
				MinMaxValError.ERR_TYPE, "QtyFixer");
		assertSame(fixer, found);
		assertNull(events.getErrorEventHandler(qty.getFullId(), MinMaxValError.ERR_TYPE, "nobody"));

		int shown = fixer.shown.size();
		// Setting 5 brings qty back in range, which marks the error handled and sends it to the
		// handlers again, so shown grows.
		found.adjust(error);
		assertEquals("5", qty.get());
		assertTrue(error.isHandled());
		assertTrue(fixer.shown.size() > shown);

		// Clearing by the order's full id drops the errors under that root, here all of them.
		events.clearCache(order.getFullId());
		assertTrue(events.getErrorEvents().isEmpty());
		// The new out-of-range value raises an error that the following full clear removes.
		qty.set("9");
		events.clearCache();
		assertNull(events.getErrorEvent(qty.getFullId(), MinMaxValError.ERR_TYPE));

		// an error of a cached type on another instance under the same key is kept beside it
		events.addErrorEvent(new SharedKeyError(qty));
		events.addErrorEvent(new SharedKeyError(order));
		assertEquals(2, events.getErrorEvents("shared").size());
		events.clearCache();
	}

	/**
	 * An error whose full id is fixed, so two instances can share one cache key.
	 */
	static class SharedKeyError extends ErrorEvent {
		SharedKeyError(ICmpInst inst) {
			super(inst, "shared", "one key for two instances");
		}

		@Override
		public String getEventType() {
			return "E_SHARED";
		}

		@Override
		public String getFullId() {
			return "shared";
		}
	}

	/** C8: registered services, and a script handler run on its event. */
	@Test
	public void servicesAndScripts() {
		EventMng events = EventMng.getInstance();
		StringBuilder service = new StringBuilder("svc");
		// An instance registered for a type comes back unchanged; an unregistered type gives null.
		events.addService(CharSequence.class, service);
		assertSame(service, events.getService(CharSequence.class));
		assertNull(events.getService(Runnable.class));
		// Registering a class instead makes getServiceInstance create one; an unregistered
		// concrete class is created too.
		events.addService(List.class, ArrayList.class);
		assertTrue(events.getServiceInstance(List.class) instanceof ArrayList);
		assertTrue(events.getServiceInstance(StringBuilder.class) instanceof StringBuilder);

		// The script sees the event as event and writes the new line's note; EVENT_TYPE_ADD shows
		// as A.
		events.addEventHandler("t_line", IEvent.EVENT_TYPE_ADD, "line",
				new JsEventHandler("event.getNodeInst().set('note', 'set by ' + event.getEventType())"));
		IVOMng line = lines(newOrder()).addVO(spec.lines.line);
		assertEquals("set by A", line.getVO().get("note"));
	}

	/** C9: added, deleted and changed nodes; a VO with defaulted attributes stays added after a change. */
	@Test
	public void changeDelta() {
		ObjDeltaMng delta = ObjDeltaMng.getInstance();
		IRootVOMng order = newOrder();
		IVOMng line = lines(order).addVO(spec.lines.line);
		line.getAttrInst("qty").set("2");
		// Right after adding, both the line and its order are added nodes, even after qty changed.
		assertTrue(delta.getAddNodes().contains(line));
		assertTrue(delta.getAddNodes().contains(order));

		// commit then pushLayer starts a fresh layer, after which the line no longer counts as
		// added.
		delta.commit();
		delta.pushLayer();
		IAttrInst colour = line.getAttrInst("colour");
		colour.set("green");
		assertTrue(delta.getChgAttrs().contains(colour));
		assertTrue(delta.get().contains(colour));
		colour.set("red");
		// Two sets of colour in one layer leave one field delta whose new value is the latest,
		// red.
		FieldDelta change = delta.getLastLayer().getObjDeltaCache().get(line.getFullId()).getFieldDeltas().get(0);
		assertEquals("red", change.getNewValue());
		assertFalse(delta.getAddNodes().contains(line));
		IVOMng second = lines(order).addVO(spec.lines.line);
		// Deleting the first line records it as deleted, while the second, added in this layer, is
		// an added node.
		lines(order).delVO(line);
		assertTrue(delta.getDelNodes().contains(line));
		assertTrue(delta.getAddNodes().contains(second));
	}
}
