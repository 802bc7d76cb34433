/*
 * Supplies COM dispatch objects for one ActiveX program id, creating a new ActiveXComponent on
 * every getDispatch call rather than reusing one.
 */
package jaltalio;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;

public class ActiveXDispatchProvider implements DispatchProvider
{
   private final String progId;

   public ActiveXDispatchProvider(String progId)
   {
      this.progId = progId;
   }

   @Override
   public Dispatch getDispatch()
   {
     return new ActiveXComponent(progId);
   }
}
