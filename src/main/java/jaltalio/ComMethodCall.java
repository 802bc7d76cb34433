/*
 * Wraps one late-bound COM method call, made by name through JACOB's Dispatch.callN, as a Callable
 * whose result is the returned Variant.
 */
package jaltalio;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.util.concurrent.Callable;

class ComMethodCall implements Callable {
   final ComThreadInvoker target;
   final String methodName;
   final Object[] args;

   ComMethodCall(ComThreadInvoker target, String methodName, Object[] args) {
      this.target = target;
      this.methodName = methodName;
      this.args = args;
   }

   public Variant invoke() {
      // The dispatch is read from the target at call time, not at construction.
      return Dispatch.callN(this.target.getDispatch(), this.methodName, this.args);
   }

   @Override
   public Object call() {
      return this.invoke();
   }
}
