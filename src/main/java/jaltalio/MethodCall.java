/*
 * Carries a method name and its serializable arguments over the channel; the runtime classes of
 * the arguments, not declared types, form the signature that existsIn looks up and toString
 * prints.
 */
package jaltalio;

import java.io.Serializable;

/**
 * Java method name with arguments
 */
public class MethodCall implements Serializable {
	private String methodName=null;
	private Serializable[] arguments=null;
	
	/**
	 * @param methodName name of method to call
	 * @param arguments to the method
	 */
	public MethodCall(String methodName, Serializable ... arguments) {
		this.methodName=methodName;
		this.arguments=arguments;
	}
	
	public String getMethodName() {
		return methodName;
	}
	
	public Object[] getArguments() {
		return arguments;
	}
	
	public Class[] getArgumentTypes() {
		Class[] argumentTypes = new Class[arguments.length]; 
		for (int i=0; i<arguments.length; i++) {
			// Each argument must be non-null, as its type comes from getClass().
			argumentTypes[i]=arguments[i].getClass();
		}
		return argumentTypes;
	}
	
	public boolean existsIn(Class cls) {
		try {
			// getMethod matches exact public parameter types, so an Integer argument does not find
			// a method declared with int.
			return cls.getMethod(methodName, getArgumentTypes()) != null;
		} catch (SecurityException e) {
			return false;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}
	
	public String toString() {
		Class[] at = getArgumentTypes();
		String r = methodName+"(";
		if (at.length>0) {
			r=r+at[0].getName();
			for (int i=1; i<at.length; i++) {
				r=r+","+at[i].getName();
			}
		}
		return r+")";
	}
}
