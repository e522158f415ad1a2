/*
 * Prints its message once to standard output when the action runs, prefixed with the current time
 * in milliseconds; reset clears the message.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.actions;

public final class DebugAction extends RunOnceAction {
  private String message;

  public String getMessage() {
    return this.message;
  }

  @Override
  public void reset() {
    super.reset();
    this.message = null;
  }

  @Override
  void run() {
    System.out.printf("%d: %s%n", System.currentTimeMillis(), this.message);
  }

  public void setMessage(String message) {
    this.message = message;
  }
}
