/*
 * Unchecked exception carrying a RemoteException as its cause.
 */
package app.crypto;

import android.os.RemoteException;

public final class RemoteCallException extends RuntimeException
{

  public RemoteCallException(RemoteException exception)
  {
    super(exception);
  }


}
