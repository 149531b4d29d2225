package app.task;

/** A unit of queued work. */
public interface Task extends Runnable {
}
