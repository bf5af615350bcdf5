/*
 * Routes user-state events from each EventSource to the handlers registered for it. The
 * constructor builds eight handlers, each given this dispatcher, the owner and the service.
 * addListener records a handler under a source, and dispatch calls every handler recorded for that
 * source with the event data. A source with no handlers is ignored.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.userstate.EventSource;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class UserStateEventDispatcher implements EventHub {
	private UserStateUpdaterImpl owner;
	private ResourceProvider service;
	/**
	 * Holds the built handlers; dispatch does not read this list.
	 */
	private ArrayList handlers = new ArrayList();

	private ListenerMap<EventSource, EventHandler> listenersBySource = new ListenerMap<EventSource, EventHandler>();

	public UserStateEventDispatcher(UserStateUpdaterImpl owner, ResourceProvider service) {
		this.owner = owner;
		this.service = service;
		handlers.add(new DrivingHandler(this, owner, service));
		handlers.add(new MotionHandler(this, owner, service));
		handlers.add(new RunningHandler(this, owner, service));
		handlers.add(new CyclingHandler(this, owner, service));
		handlers.add(new SleepHandler(this, owner, service));
		handlers.add(new HomeLocationHandler(this, owner, service));
		handlers.add(new OfficeLocationHandler(this, owner, service));
		handlers.add(new PoiLocationHandler(this, owner, service));
	}

	@Override
	public void addListener(EventSource src, EventHandlerBase handler) {
		// Adding the same handler twice for one source is ignored, so it runs once per dispatch.
		List<EventHandler> handlers = listenersBySource.map.get(src);
		if (handlers != null) {
			boolean alreadyExists = handlers.contains(handler);
			if (alreadyExists)
				return;
		}
		List<EventHandler> listeners = listenersBySource.map.get(src);
		if (listeners == null) {
			// Each source gets a LinkedList, so handlers run in the order they were added.
			listeners = new LinkedList<EventHandler>();
			listenersBySource.map.put(src, listeners);
		}
		listeners.add(handler);
	}

	public void dispatch(EventSource src, Object... data) {
		List<EventHandler> listeners = listenersBySource.map.get(src);

		if (listeners == null) {
			return;
		}

		// Handlers run one after another on the calling thread, and an exception from one stops
		// the rest.
		for (EventHandler handler : listeners) {
			handler.onEvent(src, data);
		}
	}

}
