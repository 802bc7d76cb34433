/*
 * Runnable that resets sub-window positions in SimDiffPreferences; WindowPositionsGroup queues it
 * with EventQueue.invokeLater.
 */
package jaltalio;

class ReloadPreferencesTask implements Runnable {
  final WindowPositionsGroup owner;

  ReloadPreferencesTask(WindowPositionsGroup owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    SimDiffPreferences.getInstance().resetSubwindowPositions();
  }
}
