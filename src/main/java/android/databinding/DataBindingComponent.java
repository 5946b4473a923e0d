package android.databinding;

/**
 * The component handed to the bindings. The project's only binding adapter is static, so it
 * needs no members.
 */
public interface DataBindingComponent {
}
