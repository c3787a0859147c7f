/*
 * Callback base whose three hooks are empty, so subclasses override only the outcomes they need.
 */
package device.settings;

public abstract class RequestCallback
{
	public void onSuccess(String result)
	{
	}

	public void onSuccessObject(Object obj)
	{
	}

	public void onFailure(int errCode)
	{
	}
}
