/*
 * Sentinel message with an empty send; the consumer stops when it takes it.
 */
package jaltalio;

final class DoneMessage extends Message {
 
  @Override
  public void send() {
  }

  @Override
  public String getId() {
    return "DONE";
  }

}
