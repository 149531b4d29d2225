package callbacks;

/**
 * The listener of a SquareColorPicker; the picker hands the sampled colour to its ColorListener.
 */
public interface ColorChangeListener {
}
