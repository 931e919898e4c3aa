// What a data-binding build generates into the app: the component interface that would carry the
// instance binding adapters of the app's layouts. They use none, so it declares nothing.
package androidx.databinding;

public interface DataBindingComponent {
}
