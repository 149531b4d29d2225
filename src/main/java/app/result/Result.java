package app.result;

/** The outcome that a Presenter is given. */
public class Result {
}
