package jaltalio;

import javax.swing.event.DocumentListener;

/**
 * Listens to the text of a {@link SearchBox} and to its next and previous buttons.
 */
public interface SearchListener extends DocumentListener {

  /**
   * Called for Enter in the field as well as for the next button.
   */
  public void onNext();

  public void onPrevious();
}
