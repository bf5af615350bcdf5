/*
 * Casts each event to LogRecord and passes it to Logger2.log.
 */
package app.crypto;

public final class LogCallback implements EventCallback
{

  @Override
  public final void accept(Object event)
  {
      Logger2.log((LogRecord) event);
  }

}
