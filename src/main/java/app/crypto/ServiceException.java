/*
 * Checked exception that wraps a numeric code and message in a public ServiceError, passes the
 * message to Exception, and can also attach an underlying cause.
 */
package app.crypto;

public final class ServiceException
  extends Exception
{
  public ServiceError error;
  
  private ServiceException(ServiceError error) {
      super(error.message, null);
      this.error = error;
  }
  
  public ServiceException(int code, String message)
  {
    this(new ServiceError(code, message));
  }
  
  private ServiceException(ServiceError error, Exception cause)
  {
    super(error.message, cause);
    this.error = error;
  }
  
  public ServiceException(int code, String message, Exception cause)
  {
    this(new ServiceError(code, message), cause);
  }
}
