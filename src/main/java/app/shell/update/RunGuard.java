package app.shell.update;

// Handed in by the caller of UpdateTask kind 0; told when the task's runnable has ended.
public interface RunGuard {
    void onTaskDone();
}
