package jaltalio;

import com.jacob.com.Dispatch;

/**
 * Interface for objects that represent a COM Dispatch connection. 
 * 
 */
interface DispatchProvider {
    /**
     * Returns the COM Dispatch object wrapped by the implementer.
     */
    Dispatch getDispatch();
}
