/*
 * Exception for SDK failures that may carry a numeric status code beside the message and cause.
 */
package mellerex.edu.sdk.oauth;

public class EduBaseException extends Exception
{
	private static final long serialVersionUID = 475022994858770424L;
	
	/**
	 * Stays -1 unless a constructor taking statusCode or setStatusCode supplies one, so -1 means
	 * no code was given.
	 */
	private int statusCode = -1;
	
	public EduBaseException()
	{
		super();
	}
	
	public EduBaseException(int statusCode)
	{
		super();
		this.statusCode = statusCode;
	}
	
	public EduBaseException(Exception cause)
	{
		super(cause);
	}
	
	public EduBaseException(String msg)
	{
		super(msg);
	}
	
	public EduBaseException(String msg, int statusCode)
	{
		super(msg);
		this.statusCode = statusCode;
	}
	
	public EduBaseException(String msg, Exception cause)
	{
		super(msg, cause);
	}
	
	public EduBaseException(String msg, Exception cause, int statusCode)
	{
		super(msg, cause);
		this.statusCode = statusCode;
	}
	
	public EduBaseException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}
	
	public EduBaseException(Throwable throwable)
	{
		super(throwable);
	}
	
	public int getStatusCode()
	{
		return statusCode;
	}
	
	/**
	 * Lets a caller attach a code after construction, e.g. to an exception built from a cause
	 * alone.
	 */
	public void setStatusCode(int statusCode)
	{
		this.statusCode = statusCode;
	}
}
