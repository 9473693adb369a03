/*
 * Turns each analytics event into one JSON breadcrumb string and hands that same string to every
 * registered PendingListener. register and add both append to one shared list, so a listener
 * registered either way gets every later event.
 */
package events;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import listeners.ListenerSink;
import listeners.PendingListener;

import logging.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes every analytics event it receives to all its listeners as a breadcrumb
 * "$A$:{"name":..,"parameters":{..}}".
 */
public class ListenerBroadcaster implements ListenerSink, EventDelegate {

  /**
   * Copy-on-write lets logEvent loop over a snapshot while another thread registers a listener,
   * without a ConcurrentModificationException.
   */
  private final List<PendingListener> listeners = new CopyOnWriteArrayList<>();

  public void add(PendingListener listener) {
    listeners.add(listener);
  }

  @Override
  public void register(PendingListener listener) {
    add(listener);
  }

  @Override
  public void logEvent(String name, Bundle params) {
    String breadcrumb;
    try {
      JSONObject parameters = new JSONObject();
      for (String key : params.keySet()) {
        parameters.put(key, params.get(key));
      }
      JSONObject event = new JSONObject();
      event.put("name", name);
      event.put("parameters", parameters);
      // JSONObject.toString gives compact JSON, so an event "_ae" with one param x=1 becomes
      // $A$:{"name":"_ae","parameters":{"x":1}}.
      breadcrumb = "$A$:" + event;
    } catch (JSONException e) {
      AppLogger.getInstance().warning("Unable to serialize Firebase Analytics event to breadcrumb.");
      // On a serialization failure no listener is called, so the event is dropped whole rather
      // than sent half-built.
      return;
    }
    for (PendingListener listener : listeners) {
      listener.handleBreadcrumb(breadcrumb);
    }
  }
}
