package jaltalio;

import java.io.IOException;
import java.io.Serializable;

/**
 * Object on Server that makes a COM call, and the connection to return 
 * results.
 */
public final class ComProxy {
	private ObjectChannel channel=null; 
	
	private Class targetClass=null;
	public ComProxy(ObjectChannel channel, Class targetClass) {
		this.channel=channel;
		this.targetClass = targetClass;
	}
	/**
	 * Execute a method() call remotely and return the results
	 * @param methodName  name of method to call
	 * @param arguments   arguments to the method()
	 * @return the results, or null if there are no return values, or if a 
	 * null was explicitly returned from the method invoked remotely.
	 * 
	 * @throws ComException
	 */
	public final Object invoke(String methodName, Serializable ... arguments) throws ComException  {
		Object result = null;
		MethodCall methodCall = new MethodCall(methodName, arguments);
		// The signature is checked locally first, so an unknown method fails without a round trip.
		if (methodCall.existsIn(targetClass)) {
			try {
				channel.send(methodCall);
				// A ComException sent back by the client is rethrown here by receive().
				Object obj = channel.receive();
				// The client sends a DisposeMarker for a null or void result; turn it back into
				// null.
				if (obj instanceof DisposeMarker) {
					obj=null;
				}
				result = obj;
			} catch (IOException e) {
				throw new ComException(e);
			} catch (ClassNotFoundException e) {
				throw new ComException(e);
			}
		} else {
			throw new ComException(
					"Method signature "+methodCall+" is invalid for class "+targetClass.getCanonicalName());
		}
		return result;
	}
	
	/**
	 * The client replies with a DisposeMarker when the target's dispose() returns nothing; any
	 * other reply counts as improper termination.
	 */
	public void dispose() throws ComException {
		try {
			channel.send(new DisposeMarker());
			Object obj = channel.receive();
			if (!(obj instanceof DisposeMarker)) {
				throw new ComException(targetClass.getName()+" terminated improperly");
			}
		} catch (IOException e) {
			throw new ComException("Can't dispose "+targetClass.getName(),e);
		} catch (ClassNotFoundException e) {
			throw new ComException("Can't dispose "+targetClass.getName(),e);
		}
	}
	
	/**
	 * Disposes this object when it is garbage collected in Java-land. 
	 */
	public void finalize() {
		try {
			dispose();
		} catch (ComException e) {
		}
	}
}
