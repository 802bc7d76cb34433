/*
 * Interface with two no-argument hooks, start and stop, for implementers to define.
 */
package jaltalio;

public interface WindowCallback {

    void start();

    void stop();
}
