/*
 * Handler that runs a JavaScript string for each event it receives, with the event bound to the
 * script variable named event, then prints the script's result to standard output.
 */
package dalroria.app.event;

import dalroria.app.events.IEvent;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

/** 触发js事件处理者 **/
public class JsEventHandler implements IEventHandler {
	public String jsScript = "";
	

    public JsEventHandler(String jsScript) {
        this.jsScript = jsScript;
    }

    @Override
	public void on(IEvent event) {
		// A new manager and engine are created on every call, so no script variables carry over
		// between events.
		ScriptEngineManager manager = new ScriptEngineManager();
		ScriptEngine engine = manager.getEngineByName("js");
		//  向javascript传参
		// java对象可以直接按照名称和对应的变量名复制就可以了
		engine.put("event", event);
		Object result = null;
		try {
			result = engine.eval(jsScript);
		} catch (ScriptException e) {
			// A ScriptException is printed and not rethrown; result then stays null, and null is
			// what gets printed.
			e.printStackTrace();
		}
		System.out.println(result);
		
	}

}
