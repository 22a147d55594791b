/*
 * When a session is destroyed, clears each application session whose id sits in a String attribute
 * whose name ends with "session_id", and logs a warning for each one; session creation does
 * nothing.
 */
package dalroria.app.listener;

import dalroria.app.context.ISession;

import java.util.Enumeration;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SessionListener implements HttpSessionListener {

	public SessionListener() {
	}

	public void sessionCreated(HttpSessionEvent httpSessionEvent) {
	}

	public void sessionDestroyed(HttpSessionEvent httpSessionEvent) {
		Enumeration e = httpSessionEvent.getSession().getAttributeNames();
		while(e.hasMoreElements()) {
			String name = e.nextElement().toString();
			if(name.endsWith("session_id")) {
				Object value = httpSessionEvent.getSession().getAttribute(name);
				// Attributes with a matching name but a non-String value are skipped.
				if(value instanceof String) {
					ISession.clearSession((String)value);
					System.out.println(new StringBuilder().append("WARNING: session ").append(value).append(" sessionDestroyed!").toString());
				}
			}
		}
	}
}
