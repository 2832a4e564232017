package androidx.databinding;

/**
 * The component interface that the Android build tools generate for data binding: the app
 * declares no binding-adapter instances, so it holds no getters.
 */
public interface DataBindingComponent {
}
