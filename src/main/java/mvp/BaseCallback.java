package mvp;

/**
 * Marker for the views a presenter is attached to (the V bound of BaseActivity and BaseFragment).
 * It declares nothing.
 */
public interface BaseCallback {
}
