/*
 * Serves the client side of the protocol: each MethodCall read from the channel is invoked on the
 * target by reflection and its return value written back. A DisposeMarker ends the loop and
 * triggers the target's dispose(); any other object or any exception ends it too, and the
 * exception goes back as a ComException, which the receiving ObjectChannel rethrows.
 */
package jaltalio;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

/**
 * Expects a {@link DisposeMarker} object to trigger dispose.
 */
public class MethodCallHandler implements Runnable {
	private ObjectChannel channel=null;
	private Object target=null;
	public MethodCallHandler(ObjectChannel channel, Object target) {
		this.channel=channel;
		this.target=target;
	}
	public void run() {
		try {
			Object input = null;
			for (input = channel.receive(); input instanceof MethodCall; 
					input = channel.receive()) {
				MethodCall methodCall=(MethodCall)input;
				
				// invoke the method call on the target object
				Object result = invoke(methodCall);

				// send result back to server
				sendResult(methodCall, result);
			}

			if (input instanceof DisposeMarker) {
				// try to run the target's dispose() method, but
				// ignore any ComException.
				MethodCall methodCall = new MethodCall("dispose");
				try {
					Object result = invoke(methodCall);
					// A target without a public dispose() makes invoke return null, so a
					// DisposeMarker is still sent, the reply ComProxy.dispose waits for.
					sendResult(methodCall, result);
				} catch (ComException e) {
					// ignore
				}
			} else {
				throw new ComException(
						"ObjectStreamMethod expected, got "+input.getClass().getName());
			}
		} catch (Exception e) {
			try {
				Exception ex2 = e;
				if (!(ex2 instanceof ComException)) {
					ex2 = new ComException(e);
				}
				channel.send(ex2);
			} catch (IOException e1) {
			}
		}
	}
	private Object invoke(MethodCall methodCall) throws ComException {
		Object result=null;
		// A method missing from the target yields null instead of an error.
		if (methodCall.existsIn(target.getClass())) {
			try {
				result = target.getClass().getMethod(methodCall.getMethodName(),
						methodCall.getArgumentTypes()).invoke(
						target,
						methodCall.getArguments());
			} catch (NoSuchMethodException e2) {
				throw new ComException("Unable to call "+methodCall,e2);
			} catch (IllegalArgumentException e2) {
				throw new ComException("Unable to call "+methodCall,e2);
			} catch (IllegalAccessException e2) {
				throw new ComException("Unable to call "+methodCall,e2);
			} catch (InvocationTargetException e2) {
				// The target's own exception, not the reflection wrapper, is sent as the cause.
				Throwable cause = e2.getCause();
				throw new ComException("Exception in method "+methodCall,
						cause!=null? cause : e2
				);
			}
		}
		return result;
	}
	private void sendResult(MethodCall methodCall, Object result) throws IOException, ComException {
		if (result instanceof Serializable) {
			channel.send((Serializable) result);
		} else if (result != null) {
			throw new ComException(
					"Return value of "+methodCall+" isn't serializable");
		} else {
			// A null result travels as a DisposeMarker, which ComProxy.invoke turns back into
			// null.
			channel.send(new DisposeMarker());
		}
	}
}
