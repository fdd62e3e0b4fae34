package androidx.databinding;

/**
 * The component that data binding normally generates. The layouts here use no binding adapters
 * that need one, so it has no members.
 */
public interface DataBindingComponent {
}
