/*
 * Synchronized counter whose decrement stops at zero; isActive reports whether the count is
 * positive.
 */
package jaltalio;

public class Counter {

    int count = 0;

    public synchronized void increment() {
        count++;
    }

    public synchronized void decrement() {
        if ( count > 0 )
            count--;
    }

    public synchronized boolean isActive() {
        return ( count > 0 );
    }

}
