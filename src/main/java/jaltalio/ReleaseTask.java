/*
 * Callable that calls safeRelease on the invoker's JACOB dispatch object and always yields null,
 * so the release can be submitted wherever a Callable is expected.
 */
package jaltalio;

import com.jacob.com.Variant;

import java.util.concurrent.Callable;

/**
 * Provides a task for invoking COM safe release.
 */
class ReleaseTask implements Callable {

   final ComThreadInvoker invoker;
   
   
   ReleaseTask( ComThreadInvoker invoker )
   {
      this.invoker = invoker;
   }

   
   public Variant release()
   {
      invoker.getDispatch().safeRelease();
      // Null is the only result; callers learn that the release finished, not a Variant value.
      return null;
   }
   
   
   public Object call()
   {
      return release();
   }

}
