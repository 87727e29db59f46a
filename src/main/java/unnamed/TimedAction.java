package unnamed;

/**
 * Mode 0 starts not ready. Mode 1 starts ready, runs its behavior, then makes onFinish ready and
 * removes itself from the manager.
 */
public final class TimedAction extends Action {
  int aimX;
  int aimY;
  private Task onFinish;
  
  public TimedAction(String object, int state, int res) {
    super(object, state, res);
    ready = false;
    mode = 0;
  }

  /**
   * time and loopc are not stored. The action is always built with state 2 and res 1.
   */
  public TimedAction(String object, int time, int loopc, Task action) {
    super(object, 2, 1);
    ready = true;
    mode = 1;
    onFinish = action;
  }

  public final void update() {
    if (done) {
      return;
    }
    super.behavior.step();
    // in mode 1, once the behavior has finished the follow-up task becomes ready and this action is dropped
    if (mode == 1 && super.behavior.finished) {
      onFinish.ready = true;
      super.finish();
      ActionManager.instance.remove(this);
    }
  }
  
  public final void finish() {
    super.finish();
  }
}
